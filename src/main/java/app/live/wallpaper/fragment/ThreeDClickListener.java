/*
 * Handles a tap on a 3D wallpaper. It sends click events, including per-id events and a per-title
 * event for the first positions, and then opens the 3D preview. The item and its adapter position
 * go into the intent, with request code 8.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;

import app.common.AppUtils;
import app.wallpaper.adapter.WallpaperListAdapter;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

public final class ThreeDClickListener implements WallpaperListAdapter.OnItemClickListener {
    public final Wallpaper3dFragment fragment;

    @Override
    public final void onItemClick(int index, int position, Object item) {
        ThreeDWallpaperItem.DataBean bean = (ThreeDWallpaperItem.DataBean) item;
        EventTracker.getInstance().logEvent("img_3d_click");
        EventTracker.getInstance().logEvent("all_img_click");
        if (WallpaperDataManager.isNewUser) {
            AppUtils.logEvent("new_img_3d_click", "new_img_click");
        }
        EventTracker.getInstance().logEvent("click_3d_img_" + bean.getId());
        // Gated on position here, so taps at positions 0 to 100 send the title event and later
        // ones do not.
        if (position <= 100) {
            EventTracker.getInstance().logEvent("wallpaper_thumbnail_click_" + bean.getTitle());
        }
        Intent intent = new Intent(fragment.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", bean);
        intent.putExtra("position", position);
        // Started from the fragment, so Wallpaper3dFragment receives the result with request code
        // 8.
        fragment.startActivityForResult(intent, 8);
    }

    public ThreeDClickListener(Wallpaper3dFragment fragment) {
        this.fragment = fragment;
    }
}
