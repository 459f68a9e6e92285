/*
 * Supplies "lighting" wallpaper rows to the WallpaperListAdapter base. It reads the ad spacing
 * from an integer resource, inflates item_lighting_wallpaper for each item row, and binds each
 * row's thumbnail and lock icon. Each bind logs a preview event to two analytics loggers and, for
 * rows near the top, a per-title thumbnail event. Clicks go to the adapter's onItemClick, with the
 * position stored in the row view's tag.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.analytics.EventLogger;
import app.analytics.EventTracker;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class LightingWallpaperAdapter extends WallpaperListAdapter<LightingWallpaperItem.DataBean> {
    public Context context;

    public LightingWallpaperAdapter(Context context, boolean showAds) {
        super(showAds, "lighting");
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        // Read from resources on every call rather than cached.
        return this.context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent without being attached, so the list adds it
        // itself.
        return new LightingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_lighting_wallpaper, viewGroup, false));
    }

    public class LightingViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView thumbView;
        public ImageView lockView;

        public LightingViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.iv_thumb);
            this.lockView = view.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            //浏览次数
            this.itemView.setTag(Integer.valueOf(position));
            // The tag carries the raw adapter position to the shared click handler.
            this.itemView.setOnClickListener(LightingWallpaperAdapter.this::onItemClick);
            EventLogger.getInstance().logEvent("wallpaperlive_preview_show");
            EventTracker.getInstance().logEvent("wallpaperlive_preview_show");
            // items is indexed by the raw position, while the per-title check uses
            // getAdjustedPosition. A null entry skips the image and lock updates, so the row keeps
            // whatever the recycled holder showed.
            LightingWallpaperItem.DataBean bean = LightingWallpaperAdapter.this.items.get(position);
            if (bean != null) {
                // Only rows whose adjusted position is 100 or less send the per-title event; a
                // title "Blue" logs "lighting_wallpaper_thumbnail_show_Blue".
                if (LightingWallpaperAdapter.this.getAdjustedPosition(position) <= 100) {
                    EventTracker.getInstance().logEvent("lighting_wallpaper_thumbnail_show_" + bean.getTitle());
                }
                // Glide shows default_thumb until the thumbnail loads. Loading into a reused
                // ImageView replaces its earlier request.
                RequestBuilder<Drawable> request = Glide.with(this.itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.default_thumb);
                request.into(this.thumbView);
                // Holders are recycled, so both lock states are set on every bind. The icon shows
                // only when ads are on and the item has a lock.
                if (!GrayStatus.isAdOn() || !bean.hasLock()) {
                    this.lockView.setVisibility(View.GONE);
                    return;
                }
                this.lockView.setVisibility(View.VISIBLE);
                this.lockView.setImageResource(R.drawable.ic_wallpaper_lock);
            }
        }
    }
}
