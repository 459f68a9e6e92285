/*
 * Shows the full game list, one GameListBean per item_game_list row, for an Activity host. Each
 * bind gives the row a new GameItemClickListener that holds the holder and the bean. Clicks
 * therefore start GameActivity from this adapter's activity instead of going through the base
 * onItemClick and its position tag. An ad badge appears for the three configured game ids.
 */
package app.wallpaper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.ui.RoundedImageView;

import com.bumptech.glide.Glide;
import app.wallpaper.util.AppConfig;


import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class GameListAdapter extends WallpaperListAdapter<GameListBean> {
    public Activity activity;

    public GameListAdapter(Activity activity, boolean adEnabled) {
        super(adEnabled, "game");
        this.activity = activity;
    }

    @Override
    public int getAdInterval() {
        // Using the item count as the interval means that, with ads on and n items,
        // getAdjustedPosition maps raw i to i - i/(n+1), which equals i for every i below n, so
        // adjusted and raw positions match.
        return getItemCount();
    }

    @Override
    public WallpaperListAdapter.BaseViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new GameListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_list, viewGroup, false));
    }

    public class GameListViewHolder extends WallpaperListAdapter.BaseViewHolder {
        public ImageView adIcon;
        public final FrameLayout thumbContainer;
        public RoundedImageView thumb;
        public TextView nameText;
        public final GameListAdapter listAdapter;

        public GameListViewHolder(View view) {
            super(view);
            this.listAdapter = GameListAdapter.this;
            this.thumb = view.findViewById(R.id.iv_image);
            this.adIcon = view.findViewById(R.id.iv_ads);
            this.nameText = view.findViewById(R.id.tv_name);
            this.thumbContainer = view.findViewById(R.id.ll_thumb);
        }

        @Override
        public void bind(int i) {
            GameListBean gameListBean = GameListAdapter.this.items.get(i);
            if (gameListBean != null) {
                // The icon is reset and then set, so a recycled holder does not keep the icon from
                // a game with a configured id. A null bean leaves the old listener, name and image
                // in place.
                this.adIcon.setVisibility(View.GONE);
                if (gameListBean.getId() != AppConfig.GAME_ID_1) {
                    if (gameListBean.getId() != AppConfig.GAME_ID_2) {
                        if (gameListBean.getId() == AppConfig.GAME_ID_3) {
                            this.adIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.adIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.adIcon.setVisibility(View.VISIBLE);
                }
                // The listener is set on the thumbnail container rather than on itemView, and it
                // is replaced on every bind so it always holds the current bean.
                this.thumbContainer.setOnClickListener(new GameItemClickListener(this, gameListBean));
                this.nameText.setText(gameListBean.getName());
                Glide.with(this.itemView.getContext()).load(gameListBean.getThumbnail()).placeholder(R.drawable.default_thumb).into(this.thumb);
            }
        }
    }
}
