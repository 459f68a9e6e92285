/*
 * Handles a tap on a 4K wallpaper. It sends click events, including per-id and per-title events,
 * then opens the 4K preview through FourKPreViewActivity.startForResult with request code 8 and
 * the adapter position. A content event with a string resource follows.
 */
package app.live.wallpaper.fragment;

import app.common.AppUtils;
import app.wallpaper.adapter.WallpaperListAdapter;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventLogger;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class FourKClickListener implements WallpaperListAdapter.OnItemClickListener {
    public final FourKFragment2 fragment;

    @Override
    public final void onItemClick(int index, int position, Object item) {
        FourKWallpaperItem.DataBean bean = (FourKWallpaperItem.DataBean) item;
        EventTracker.getInstance().logEvent("img_4k_click");
        EventTracker.getInstance().logEvent("all_img_click");
        if (WallpaperDataManager.isNewUser) {
            AppUtils.logEvent("new_img_4k_click", "new_img_click");
        }
        EventTracker.getInstance().logEvent("click_4k_img_" + bean.getId());
        // Here the title event is gated on index, not on position: items with index 101 or more
        // send no thumbnail event.
        if (index <= 100) {
            EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_click_" + bean.getTitle());
        }
        EventLogger.getInstance().logEvent("wallpaper4k_preview_click");
        // The fragment is passed in so that the preview result returns to it, not to the activity.
        FourKPreViewActivity.startForResult(fragment, 8, position, bean);
        EventLogger.getInstance().logContentEvent(fragment.getString(R.string.fb_content_event_decription));
    }

    public FourKClickListener(FourKFragment2 fragment) {
        this.fragment = fragment;
    }
}
