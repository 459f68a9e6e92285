/*
 * Supplies "3d" wallpaper rows to the WallpaperListAdapter base. It inflates item_3d_wallpaper,
 * binds each row's thumbnail and lock icon, and logs preview and per-title events as rows bind.
 * Creating a holder replaces the stored context with the parent view's context, and getAdInterval
 * reads the ad spacing through that context. Clicks go to the adapter's onItemClick, with the
 * position kept in the row view's tag.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import com.bumptech.glide.Glide;
import app.analytics.EventLogger;
import app.analytics.EventTracker;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class ThreeDWallpaperAdapter extends WallpaperListAdapter<ThreeDWallpaperItem.DataBean> {
    public Context context;

    public ThreeDWallpaperAdapter(Context context, boolean showAds) {
        super(showAds, "3d");
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        return this.context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        Context parentContext = viewGroup.getContext();
        // After the first holder is created, getAdInterval uses the parent's context instead of
        // the one passed to the constructor.
        this.context = parentContext;
        return new ThreeDViewHolder(LayoutInflater.from(parentContext).inflate(R.layout.item_3d_wallpaper, viewGroup, false));
    }

    public class ThreeDViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView lockView;
        public ImageView thumbView;

        public ThreeDViewHolder(View view) {
            super(view);
            this.thumbView = view.findViewById(R.id.iv_thumb);
            this.lockView = view.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int position) {
            itemView.setTag(Integer.valueOf(position));
            // The tag carries the raw adapter position to the shared click handler.
            itemView.setOnClickListener(ThreeDWallpaperAdapter.this::onItemClick);

            //浏览次数
            EventTracker.getInstance().logEvent("wallpaper3d_preview_show");
            EventLogger.getInstance().logEvent("wallpaper3d_preview_show");
            // A null entry skips the thumbnail and lock updates, so a recycled row keeps its
            // previous image and lock state.
            ThreeDWallpaperItem.DataBean bean = ThreeDWallpaperAdapter.this.items.get(position);
            if (bean != null) {
                // Only rows whose adjusted position is 100 or less log "wallpaper_thumbnail_show_"
                // followed by the title.
                if (ThreeDWallpaperAdapter.this.getAdjustedPosition(position) <= 100) {
                    EventTracker.getInstance().logEvent("wallpaper_thumbnail_show_" + bean.getTitle());
                }
                // default_thumb shows until the load finishes, and a reused ImageView's earlier
                // Glide request is replaced.
                Glide.with(this.itemView.getContext()).load(bean.getThumbnail()).placeholder(R.drawable.default_thumb).into(this.thumbView);
                // Recycled holders need both states set here. The lock shows only when ads are on
                // and the item has a lock.
                if (!GrayStatus.isAdOn() || !bean.hasLock()) {
                    this.lockView.setVisibility(View.GONE);
                } else {
                    this.lockView.setVisibility(View.VISIBLE);
                    this.lockView.setImageResource(R.drawable.ic_wallpaper_lock);
                }
            }
        }
    }
}
