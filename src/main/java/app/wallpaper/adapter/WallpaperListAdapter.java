/*
 * Subclasses supply holders through createItemViewHolder and an ad interval through getAdInterval.
 * The base owns the items list, forwards onBindViewHolder to BaseViewHolder.bind with the raw
 * position, and converts raw positions to data positions in getAdjustedPosition when ads are on.
 * The registered listener receives the raw position, the adjusted position and the item. addItems
 * appends to the list and setItems replaces it, and both refresh the whole list.
 */
package app.wallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the wallpaper and game lists. It holds the rows in items and routes each row click
 * through onItemClick, using the raw position stored as the row view's tag.
 */
public abstract class WallpaperListAdapter<T> extends RecyclerView.Adapter {
    public boolean adEnabled;
    public List<T> items;
    public WallpaperListAdapter.OnItemClickListener<T> listener;

    public WallpaperListAdapter(boolean adEnabled, String listType) {
        // Ads count as enabled only when both the gray status and the caller allow them. The value
        // is read once, at construction, so a later change in GrayStatus does not reach this
        // adapter.
        this.adEnabled = GrayStatus.isAdOn() && adEnabled;
        this.items = new ArrayList<>();
    }

    public abstract WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i);

    public abstract int getAdInterval();


    @Override
    public int getItemViewType(int i) {
        int interval = getAdInterval();
        if (this.adEnabled && (i + 1) % (interval + 1) == 0) {
        }
        // every position uses the regular item view type
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseViewHolder) viewHolder).bind(i);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void addItems(List<T> list) {
        // addAll returns false for an empty list, so appending nothing skips the refresh.
        if (list != null && this.items.addAll(list)) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list) {
        // A null list is ignored and keeps the old rows, while an empty list clears them.
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public T getItem(int i) {
        return this.items.get(i);
    }

    // position in the data list once the ad slots are left out
    public int getAdjustedPosition(int i) {
        if (!this.adEnabled) {
            return i;
        }
        // With an interval of 4, raw 9 gives 9 - 9/5 = 8 and raw 4 gives 4 - 0 = 4.
        return i - (i / (getAdInterval() + 1));
    }

    public void onItemClick(View view) {
        if (this.listener != null) {
            // The raw position indexes items here, matching the raw position onBindViewHolder
            // binds with. A tapped view without an Integer tag would throw.
            int position = ((Integer) view.getTag()).intValue();
            T item = getItem(position);
            if (item != null) {
                this.listener.onItemClick(position, getAdjustedPosition(position), item);
            }
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(int i);

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, int adjustedPosition, T item);
    }
}
