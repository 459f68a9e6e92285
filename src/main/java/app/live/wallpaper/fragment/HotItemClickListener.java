/*
 * Handles a tap on a hot wallpaper. It logs the click and the item id, copies the hot item into a
 * 4K item, and opens the 4K preview with request code 8 and the adapter position. A content event
 * follows.
 */
package app.live.wallpaper.fragment;

import app.wallpaper.adapter.WallpaperListAdapter;
import app.analytics.EventLogger;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class HotItemClickListener implements WallpaperListAdapter.OnItemClickListener {
    public final HotFragment fragment;

    @Override
    public final void onItemClick(int index, int position, Object item) {
        BeautyWallpaperItem.DataBean bean = (BeautyWallpaperItem.DataBean) item;
        EventTracker.getInstance().logEvent("hot_click_img");
        EventTracker.getInstance().logEvent("hot_click_img_" + bean.getId());
        // The preview screen takes 4K items, so the hot item is copied into one
        FourKWallpaperItem.DataBean fourKBean = new FourKWallpaperItem.DataBean();
        fourKBean.setId(bean.getId());
        fourKBean.setIs_free(bean.getIs_free());
        // The first tag gives both the title and the like count. An item with an empty tag list
        // throws IndexOutOfBoundsException here.
        fourKBean.setTitle(((BeautyWallpaperItem.DataBean.TagsBean) bean.getTags().get(0)).getName());
        fourKBean.setCnt_like(((BeautyWallpaperItem.DataBean.TagsBean) bean.getTags().get(0)).getId());
        fourKBean.setPreview(bean.getPreview());
        fourKBean.setThumbnail(bean.getThumbnail());
        // Passing the fragment routes the preview result back to HotFragment.onActivityResult.
        FourKPreViewActivity.startForResult(fragment, 8, position, fourKBean);
        EventLogger.getInstance().logContentEvent(fragment.getString(R.string.fb_content_event_decription));
    }

    public HotItemClickListener(HotFragment fragment) {
        this.fragment = fragment;
    }
}
