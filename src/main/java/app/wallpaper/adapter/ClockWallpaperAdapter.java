/*
 * Binds ClockWallpaperItem rows into the shared item_4k_wallpaper layout for the clock wallpaper
 * list. WallpaperListAdapter calls createItemViewHolder for each new holder and bind with the raw
 * position. bind tags the row with that position and sends clicks back to the base onItemClick,
 * which finds the item by that tag. Unlike the 4K and beauty lists, this holder sets no type badge
 * and loads the item's preview image rather than a thumbnail.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import com.bumptech.glide.Glide;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class ClockWallpaperAdapter extends WallpaperListAdapter<ClockWallpaperItem> {
    public Context context;

    public ClockWallpaperAdapter(Context context, boolean adEnabled) {
        super(adEnabled, "clock");
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        return this.context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new ClockViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_4k_wallpaper, viewGroup, false));
    }

    public class ClockViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView lockIcon;
        public ImageView thumbnail;

        public ClockViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_thumb);
            this.lockIcon = view.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int i) {
            // Tagging with the raw position lets onItemClick find the item; the click listener is
            // created anew on every bind.
            this.itemView.setTag(Integer.valueOf(i));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClockWallpaperAdapter.this.onItemClick(view);
                }
            });
            ClockWallpaperItem clockWallpaperItem = ClockWallpaperAdapter.this.items.get(i);
            // A null item skips loading, so a recycled holder keeps the previous row's preview and
            // lock state.
            if (clockWallpaperItem != null) {
                Glide.with(this.itemView.getContext()).load(clockWallpaperItem.getPreview()).placeholder(R.drawable.default_thumb).into(this.thumbnail);
                if (clockWallpaperItem.isHasLock()) {
                    this.lockIcon.setVisibility(View.VISIBLE);
                    this.lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
                    return;
                }
                this.lockIcon.setVisibility(View.GONE);
            }
        }
    }
}
