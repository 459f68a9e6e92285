/*
 * Closes the camera screen: a click calls finish on the CameraMainActivity passed in, ending that
 * activity with no result or extra state.
 */
package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraMainActivity;

public final class CameraCloseClickListener implements
        View.OnClickListener {
    public final CameraMainActivity activity;

    public CameraCloseClickListener(CameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
