/*
 * Routes a click to GameListActivity.onBackPressed, so an on-screen back control acts the same as
 * the system back key there.
 */
package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;

public final class GameListBackClickListener implements
        View.OnClickListener {
    public final GameListActivity activity;

    public GameListBackClickListener(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
