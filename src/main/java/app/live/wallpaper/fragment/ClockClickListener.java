/*
 * Handles a tap on a clock wallpaper in the clock list. It logs the click, plus an extra event for
 * new users, and opens the clock preview screen with the tapped item. The request code is 8, so
 * the result comes back to the fragment's onActivityResult.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;

import app.wallpaper.adapter.WallpaperListAdapter;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public final class ClockClickListener implements WallpaperListAdapter.OnItemClickListener {
    public final ClockFragment fragment;

    @Override
    public final void onItemClick(int index, int position, Object item) {
        // The adapter hands the item over as Object, so this cast assumes the list holds only
        // ClockWallpaperItem values.
        ClockWallpaperItem wallpaper = (ClockWallpaperItem) item;
        EventTracker.getInstance().logEvent("img_clock_click");
        if (WallpaperDataManager.isNewUser) {
            EventTracker.getInstance().logEvent("new_img_clock_click");
        }
        Intent intent = new Intent(fragment.getContext(), ClockPreviewActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        fragment.startActivityForResult(intent, 8);
    }

    public ClockClickListener(ClockFragment fragment) {
        this.fragment = fragment;
    }
}
