package app.wallpaper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.common.AppUtils;
import app.wallpaper.util.AppConfig;
import app.analytics.EventTracker;

import java.util.Objects;

/**
 * Click handler for one row of GameListAdapter. The bean is captured when the row is bound, so the
 * tap opens that game even if the list changes afterwards.
 */
public final class GameItemClickListener implements View.OnClickListener {
    public final GameListAdapter.GameListViewHolder viewHolder;
    public final GameListBean bean;


    public GameItemClickListener(GameListAdapter.GameListViewHolder gameListViewHolder, GameListBean gameListBean) {
        this.viewHolder = gameListViewHolder;
        this.bean = gameListBean;
    }

    @Override
    public final void onClick(View view) {
        GameListAdapter.GameListViewHolder gameListViewHolder = this.viewHolder;
        GameListBean gameListBean = this.bean;
        Objects.requireNonNull(gameListViewHolder);
        // gameListBean is dereferenced without a null check. GameListViewHolder.bind only creates
        // this listener for a non-null bean.
        int id = gameListBean.getId();
        Objects.requireNonNull(AppConfig.getInstance());
        if (id == -100) {
            AppUtils.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
        } else {
            int id2 = gameListBean.getId();
            Objects.requireNonNull(AppConfig.getInstance());
            if (id2 == -101) {
                AppUtils.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
            } else {
                int id3 = gameListBean.getId();
                Objects.requireNonNull(AppConfig.getInstance());
                if (id3 == -102) {
                    AppUtils.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
                }
            }
        }
        int id4 = gameListBean.getId();
        Objects.requireNonNull(AppConfig.getInstance());
        // myGame ends up true for exactly ids -100, -101 and -102. These are the same ids that
        // logged a click event above and that show the ad icon in the list.
        boolean myGame = false;
        if (id4 != -100) {
            int id5 = gameListBean.getId();
            Objects.requireNonNull(AppConfig.getInstance());
            if (id5 != -101) {
                int id6 = gameListBean.getId();
                Objects.requireNonNull(AppConfig.getInstance());
                if (id6 == -102) {
                    myGame = true;
                }
            } else {
                myGame = true;
            }
        } else {
            myGame = true;
        }
        Activity activity = gameListViewHolder.listAdapter.activity;
        int defaultFlag = GameActivity.DEFAULT_FLAG;
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("GAME_KEY", gameListBean);
        intent.putExtra("MY_GAME", myGame);
        // Request code 8 is the same value the game image rows pass to
        // GameListActivity.launchForResult.
        activity.startActivityForResult(intent, 8);
        EventTracker.getInstance().logEvent("game_click_all");
    }
}
