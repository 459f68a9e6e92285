/*
 * Leaves the start screen for FourDActivity. It logs the step, requires the app singleton,
 * launches the main screen with a zoom-out exit animation and finishes StartActivity.
 */
package app.preview;

import android.content.Intent;
import android.util.Log;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

import java.util.Objects;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class StartOpenRunnable implements Runnable {

    public final StartActivity activity;


    public StartOpenRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("AppOpenManager", "start activity");

        // Throws NullPointerException when MyApp.instance is null, so navigation never happens in
        // that case.
        Objects.requireNonNull(MyApp.instance);

        Intent intent = new Intent(activity, FourDActivity.class);
        activity.startActivity(intent);
        // Must follow startActivity. 0 gives no enter animation, and zoomout animates the start
        // screen away.
        activity.overridePendingTransition(0, R.anim.zoomout);
        // Finishing removes the start screen, so back from FourDActivity does not return to it.
        activity.finish();
    }
}
