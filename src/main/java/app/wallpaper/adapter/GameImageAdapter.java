/*
 * Fills one horizontal game strip and shows at most six GameListBean items even when more are
 * loaded. onBindViewHolder stores each position on the thumbnail under the R.id.iv_image tag key,
 * which FeaturedGameClickListener reads back. It uses the same count rule as that listener to turn
 * the sixth tile into a "more" entry. The owning GameCategoryAdapter refills items, sets category
 * and calls notifyDataSetChanged, and the listener reads fragment, category and showAll from here
 * when launching GameListActivity.
 */
package app.wallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import com.bumptech.glide.Glide;
import app.wallpaper.util.AppConfig;


import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class GameImageAdapter extends SimpleListAdapter<GameListBean, GameImageAdapter.GameImageViewHolder> {
    public GameBean category;
    public Fragment fragment;
    public boolean showAll;

    /**
     * FeaturedGameClickListener forwards showAll and fragment to GameListActivity.launchForResult.
     */
    public GameImageAdapter(boolean showAll, Fragment fragment, boolean flag) {
        this.showAll = showAll;
        this.fragment = fragment;
    }

    @Override
    public GameImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GameImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(GameImageViewHolder gameImageViewHolder, int i) {
        gameImageViewHolder.thumb.setTag(R.id.iv_image, Integer.valueOf(i));
        // The "more" label appears on the last tile only when the count has reached the cap of 6,
        // that is at position 5; with 3 items no tile shows it. Visibility is set in both branches
        // because holders are recycled.
        if (getItemCount() < 6 || i != getItemCount() - 1) {
            gameImageViewHolder.moreText.setVisibility(View.GONE);
        } else {
            gameImageViewHolder.moreText.setVisibility(View.VISIBLE);
        }
        GameListBean gameListBean = this.items.get(i);
        if (gameListBean != null) {
            // The ad icon is reset to GONE first and then shown for any of the three configured
            // game ids, so a recycled holder does not keep a stale icon.
            gameImageViewHolder.adIcon.setVisibility(View.GONE);
            if (gameListBean.getId() != AppConfig.GAME_ID_1) {
                if (gameListBean.getId() != AppConfig.GAME_ID_2) {
                    if (gameListBean.getId() == AppConfig.GAME_ID_3) {
                        gameImageViewHolder.adIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    gameImageViewHolder.adIcon.setVisibility(View.VISIBLE);
                }
            } else {
                gameImageViewHolder.adIcon.setVisibility(View.VISIBLE);
            }
            gameImageViewHolder.nameText.setText(gameListBean.getName());
            Glide.with(gameImageViewHolder.itemView.getContext()).load(gameListBean.getThumbnail()).placeholder(R.drawable.default_thumb).into(gameImageViewHolder.thumb);
        }
    }

    // shows at most six games
    @Override
    public int getItemCount() {
        // The cap also limits the bound and tagged positions to 0 through 5, so items past the
        // sixth are never bound.
        return this.items.size() > 6 ? 6 : this.items.size();
    }

    public class GameImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView adIcon;
        public TextView moreText;
        public TextView nameText;
        public final GameImageAdapter imageAdapter;
        public ImageView thumb;

        public GameImageViewHolder(View view) {
            super(view);
            this.imageAdapter = GameImageAdapter.this;
            ImageView imageView = view.findViewById(R.id.iv_h5);
            this.adIcon = view.findViewById(R.id.iv_ads);
            this.moreText = view.findViewById(R.id.tv_more);
            this.nameText = view.findViewById(R.id.tv_name);
            this.thumb = view.findViewById(R.id.iv_image);
            // There is one listener per holder, and it reads the position from the thumbnail's tag
            // at click time, so rebinding only has to update the tag.
            this.thumb.setOnClickListener(new FeaturedGameClickListener(this));
        }
    }
}
