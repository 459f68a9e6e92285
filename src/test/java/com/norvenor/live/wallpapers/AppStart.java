/*
 * Launches the app the way a launcher would and walks it from the splash to the home screen,
 * saving a PNG of each. The test advances time so the splash hands over, then starts the activity
 * from the intent the splash asked for. It waits for the 3D list to fill from the server, then
 * scrolls to the end so the list asks for its next page.
 */
package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

/**
 * The start command (README): does the host's part of a launch. It starts StartActivity as the
 * launcher does, lets the splash hand over to the home screen, and saves a PNG of each screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        save(splash, "splash");
        // The splash starts the home after 3 s, so this lets its timer fire.
        runFor(3000);
        // Robolectric does not start the next activity itself; the intent the splash asked for is
        // taken and built here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_3d);
        waitFor("the 3D list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        runFor(1000);
        save(home, "home");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last item makes the list request page 2; more than 20 items shows it
        // arrived.
        waitFor("page 2 of the 3D list", () -> list.getAdapter().getItemCount() > 20);
        System.out.println("3D list after scrolling to the end: " + list.getAdapter().getItemCount() + " items");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 px is the configured 360 by 640 dp at xhdpi's density of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
