/*
 * Handles a tap on a live lighting wallpaper. It logs click events, plus a new-user event when
 * WallpaperDataManager.isNewUser is set. It then opens the lighting preview, putting the item and
 * its adapter position into the intent with request code 8. A content event and a preview-click
 * event follow.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;

import app.common.AppUtils;
import app.wallpaper.adapter.WallpaperListAdapter;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventLogger;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class LightingClickListener implements WallpaperListAdapter.OnItemClickListener {
    public final LightingFragment fragment;

    @Override
    public final void onItemClick(int index, int position, Object item) {
        LightingWallpaperItem.DataBean bean = (LightingWallpaperItem.DataBean) item;
        EventTracker.getInstance().logEvent("img_live_click");
        EventTracker.getInstance().logEvent("all_img_click");
        if (WallpaperDataManager.isNewUser) {
            AppUtils.logEvent("new_img_live_click", "new_img_click");
        }
        EventTracker.getInstance().logEvent("click_lighting_img_" + bean.getId());
        Intent intent = new Intent(fragment.getContext(), LightingPreViewActivity.class);
        intent.putExtra("wallpaper", bean);
        intent.putExtra("position", position);
        // Started from the fragment, so the result returns to LightingFragment rather than to its
        // activity.
        fragment.startActivityForResult(intent, 8);
        EventLogger.getInstance().logContentEvent(fragment.getString(R.string.fb_content_event_decription));
        EventLogger.getInstance().logEvent("wallpaperlive_preview_click");
    }

    public LightingClickListener(LightingFragment fragment) {
        this.fragment = fragment;
    }
}
