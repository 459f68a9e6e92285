/*
 * Builds the game center's vertical list of categories, where each GameBean row shows a title, a
 * "more" button and a horizontal strip of up to six games. Each GameCategoryViewHolder creates its
 * own GameImageAdapter and LinearLayoutManager once, in its constructor. bind refills that inner
 * adapter from the category's items and restyles the row. The "more" button carries the row
 * position as its tag, so GameMoreClickListener can fetch the category through getItem and open
 * GameListActivity. The fragment is shared by every holder for context, dp conversion and as the
 * launch origin.
 */
package app.wallpaper.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.common.AppUtils;
import app.live.wallpaper.view.SpaceItemDecoration;

import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class GameCategoryAdapter extends WallpaperListAdapter<GameBean> {
    public Fragment fragment;

    public GameCategoryAdapter(Fragment fragment, boolean adEnabled) {
        super(adEnabled, "game");
        this.fragment = fragment;
    }

    @Override
    public int getAdInterval() {
        // The interval is fixed at 4 instead of the feed_ad_interval resource the wallpaper
        // adapters read. With ads on, getAdjustedPosition then maps raw i to i - i/5.
        return 4;
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new GameCategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_wallpaper, viewGroup, false));
    }

    public class GameCategoryViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public final GameCategoryAdapter categoryAdapter;
        public GameImageAdapter adapter;
        public LinearLayoutManager layoutManager;
        public TextView moreButton;
        public RecyclerView recyclerView;
        public TextView title;

        public GameCategoryViewHolder(View view) {
            super(view);
            this.categoryAdapter = GameCategoryAdapter.this;
            TextView typeText = view.findViewById(R.id.tv_type);
            this.title = view.findViewById(R.id.tv_name);
            this.moreButton = view.findViewById(R.id.tv_more);
            ImageView imageView = view.findViewById(R.id.iv_label);
            this.recyclerView = view.findViewById(R.id.recycler_view);
            this.moreButton.setOnClickListener(new GameMoreClickListener(this));
            // Each holder gets its own layout manager and inner adapter, because a LayoutManager
            // cannot be attached to two RecyclerViews at once. Both live as long as the holder and
            // are reused across binds.
            this.layoutManager = new LinearLayoutManager(GameCategoryAdapter.this.fragment.getContext());
            this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.adapter = new GameImageAdapter(false, GameCategoryAdapter.this.fragment, false);
            // The 16dp spacing decoration is added once here. Adding it in bind would stack
            // another decoration on each rebind.
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(GameCategoryAdapter.this.fragment, 16.0f)));
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.recyclerView.setAdapter(this.adapter);
        }

        @Override
        public void bind(int i) {
            // This tag is the raw row position, which GameMoreClickListener reads back.
            this.moreButton.setTag(Integer.valueOf(i));
            GameBean gameBean = GameCategoryAdapter.this.items.get(i);
            if (gameBean != null) {
                GameImageAdapter imageAdapter = this.adapter;
                List<GameListBean> gameItems = gameBean.getItems();
                // A category with null items shows an empty strip.
                imageAdapter.items.clear();
                if (gameItems != null) {
                    imageAdapter.items.addAll(gameItems);
                }
                imageAdapter.notifyDataSetChanged();
                // The strip keeps its category so taps on its games can pass it to
                // GameListActivity.
                imageAdapter.category = gameBean;
                this.title.setText(gameBean.getCate_name());
                // getCate_name() must not be null here, since equals is called on it. The
                // Recommend row gets the main background colour for its title and button, plus a
                // red arrow drawable.
                if (gameBean.getCate_name().equals("Recommend")) {
                    this.title.setTextColor(this.itemView.getContext().getResources().getColor(R.color.background_main));
                    this.moreButton.setTextColor(this.itemView.getContext().getResources().getColor(R.color.background_main));
                    this.moreButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.itemView.getContext().getResources().getDrawable(R.drawable.ic_more_red), (Drawable) null);
                } else {
                    // A recycled holder drops the Recommend styling.
                    this.title.setTextColor(Color.WHITE);
                    this.moreButton.setTextColor(this.itemView.getContext().getResources().getColor(R.color.unselect_text));
                    this.moreButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }
            }
        }
    }
}
