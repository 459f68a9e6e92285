/*
 * Handles taps on a game thumbnail inside a GameImageAdapter strip. It reads the position that
 * onBindViewHolder stored under the R.id.iv_image tag key and logs a per-game analytics event for
 * the three configured game ids. It then opens GameListActivity for a result with request code 8,
 * passing the strip's fragment, category and showAll flag. The boolean after the category tells a
 * normal tap apart from a tap on the sixth, "more" tile.
 */
package app.wallpaper.adapter;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.common.AppUtils;
import app.wallpaper.util.AppConfig;
import app.analytics.EventTracker;

import java.util.Objects;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class FeaturedGameClickListener implements View.OnClickListener {
    public final GameImageAdapter.GameImageViewHolder viewHolder;

    public FeaturedGameClickListener(GameImageAdapter.GameImageViewHolder gameImageViewHolder) {
        this.viewHolder = gameImageViewHolder;
    }


    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.viewHolder);
        // The position was stored with setTag(R.id.iv_image, ...), so it must be read with the
        // same key; the plain getTag() would not find it.
        int position = ((Integer) view.getTag(R.id.iv_image)).intValue();
        GameListBean gameListBean = this.viewHolder.imageAdapter.items.get(position);
        if (gameListBean != null) {
            if (gameListBean.getId() == AppConfig.GAME_ID_1) {
                AppUtils.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
            } else {
                if (gameListBean.getId() == AppConfig.GAME_ID_2) {
                    AppUtils.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
                } else {
                    if (gameListBean.getId() == AppConfig.GAME_ID_3) {
                        AppUtils.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
                    }
                }
            }
            // Mirrors the moreText rule in GameImageAdapter.onBindViewHolder. With 6 items shown,
            // position 5 is the "more" tile and launches with false and without the game_click_all
            // event. With 5 items, every position takes this branch.
            if (this.viewHolder.imageAdapter.getItemCount() < 6 || position != this.viewHolder.imageAdapter.getItemCount() - 1) {
                GameImageAdapter gameImageAdapter = this.viewHolder.imageAdapter;
                GameListActivity.launchForResult(gameImageAdapter.fragment, 8, gameImageAdapter.category, true, position, gameImageAdapter.showAll);
                EventTracker.getInstance().logEvent("game_click_all");
                return;
            }
            GameImageAdapter gameImageAdapter = this.viewHolder.imageAdapter;
            GameListActivity.launchForResult(gameImageAdapter.fragment, 8, gameImageAdapter.category, false, position, gameImageAdapter.showAll);
        }
    }
}
