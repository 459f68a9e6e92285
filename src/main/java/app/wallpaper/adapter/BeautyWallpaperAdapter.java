/*
 * Feeds a RecyclerView with BeautyWallpaperItem.DataBean rows, each inflated from
 * item_4k_wallpaper and filled by BeautyViewHolder. The base WallpaperListAdapter holds the items
 * list, asks createItemViewHolder for each new holder and calls bind with the raw position. bind
 * stores that position as the row's tag, so the base onItemClick can look the item up again when
 * the row is tapped. The ad interval is read from the feed_ad_interval resource on every call.
 */
package app.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import com.bumptech.glide.Glide;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class BeautyWallpaperAdapter extends WallpaperListAdapter<BeautyWallpaperItem.DataBean> {
    public Context context;

    public BeautyWallpaperAdapter(Context context, boolean adEnabled) {
        super(adEnabled, "4k");
        this.context = context;
    }

    @Override
    public int getAdInterval() {
        return this.context.getResources().getInteger(R.integer.feed_ad_interval);
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new BeautyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_4k_wallpaper, viewGroup, false));
    }

    public class BeautyViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView thumbnail;
        public ImageView typeIcon;
        public ImageView lockIcon;

        public BeautyViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.iv_thumb);
            this.typeIcon = view.findViewById(R.id.iv_type);
            this.lockIcon = view.findViewById(R.id.iv_lock);
        }

        @Override
        public void bind(int i) {
            // The tag must be set before any click can happen, because
            // WallpaperListAdapter.onItemClick reads it back as an Integer to fetch the item.
            this.itemView.setTag(Integer.valueOf(i));
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BeautyWallpaperAdapter.this.onItemClick(view);
                }
            });
            // The type badge shows on every third adjusted position; with ads off, positions 0, 3
            // and 6 show it. It is decided before the null check, so even a null item gets a badge
            // setting.
            this.typeIcon.setVisibility(getAdjustedPosition(i) % 3 == 0 ? View.VISIBLE : View.GONE);
            BeautyWallpaperItem.DataBean beautyWallpaperItem = BeautyWallpaperAdapter.this.items.get(i);
            if (beautyWallpaperItem != null) {
                int adjustedPosition = getAdjustedPosition(i);
                Glide.with(this.itemView.getContext()).load(beautyWallpaperItem.getThumbnail()).placeholder(R.drawable.default_thumb).into(this.thumbnail);
                // Lock visibility is set on each bind because holders are recycled. A null item
                // skips this block and leaves the thumbnail and lock icon as the previous row left
                // them.
                if (beautyWallpaperItem.hasLock()) {
                    this.lockIcon.setVisibility(View.VISIBLE);
                    this.lockIcon.setImageResource(R.drawable.ic_wallpaper_lock);
                    return;
                }
                this.lockIcon.setVisibility(View.GONE);
            }
        }
    }
}
