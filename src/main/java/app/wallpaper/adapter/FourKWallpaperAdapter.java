/*
 * Binds FourKWallpaperItem.DataBean rows for the 4K wallpaper list into item_4k_wallpaper views.
 * The base WallpaperListAdapter owns the items list and calls bind with the raw position. bind
 * tags the row for the base onItemClick, sets a type badge, logs preview-show analytics, loads the
 * thumbnail with Glide, and shows a lock only when the gray status has ads on and the item is
 * locked.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import com.bumptech.glide.Glide;
import app.analytics.EventLogger;
import app.analytics.EventTracker;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class FourKWallpaperAdapter extends WallpaperListAdapter<FourKWallpaperItem.DataBean> {
    public Context context;

    public FourKWallpaperAdapter(Context context, boolean adEnabled) {
        super(adEnabled, "4k");
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        return this.context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new FourKViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_4k_wallpaper, viewGroup, false));
    }

    public class FourKViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView thumbnail;
        public ImageView typeIcon;
        public ImageView lockIcon;

        public FourKViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_thumb);
            this.typeIcon = view.findViewById(R.id.iv_type);
            this.lockIcon = view.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int i) {
            this.itemView.setTag(Integer.valueOf(i));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FourKWallpaperAdapter.this.onItemClick(view);
                }
            });
            // The badge rule uses the ad-adjusted position. With ads on and an interval of 4, raw
            // position 7 maps to 7 - 7/5 = 6 and shows the badge, while raw 5 maps to 4 and hides
            // it.
            this.typeIcon.setVisibility(getAdjustedPosition(i) % 3 == 0 ? View.VISIBLE : View.GONE);
            // Both trackers log the preview event on every bind, even for a null item, so
            // scrolling back over a row counts it again.
            EventLogger.getInstance().logEvent("wallpaper4k_preview_show");
            EventTracker.getInstance().logEvent("wallpaper4k_preview_show");
            FourKWallpaperItem.DataBean dataBean = FourKWallpaperAdapter.this.items.get(i);
            if (dataBean != null) {
                int adjustedPosition = getAdjustedPosition(i);
                // Per-title thumbnail events are limited to adjusted positions 0 to 100.
                if (adjustedPosition <= 100) {
                    EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_show_" + dataBean.getTitle());
                }
                Glide.with(this.itemView.getContext()).load(dataBean.getThumbnail()).placeholder(R.drawable.default_thumb).into(this.thumbnail);
                // When ads are off globally, the lock stays hidden even for a locked item. A null
                // item skips this and keeps the recycled lock state.
                if (!GrayStatus.isAdOn() || !dataBean.hasLock()) {
                    this.lockIcon.setVisibility(View.GONE);
                    return;
                }
                this.lockIcon.setVisibility(View.VISIBLE);
                this.lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
            }
        }
    }
}
