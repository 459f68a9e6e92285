/*
 * Opens the camera screen from FourDActivity: each click builds an explicit Intent for
 * CameraMainActivity and starts it from the stored activity.
 */
package app.preview;

import android.content.Intent;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

public final class CameraOpenClickListener implements
        View.OnClickListener {
    public final FourDActivity activity;

    public CameraOpenClickListener(FourDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // FourDActivity is not finished here, so it stays beneath the camera screen and shows
        // again when that screen closes.
        Intent intent = new Intent(this.activity, CameraMainActivity.class);
        this.activity.startActivity(intent);
    }
}
