/*
 * Handles a tap on a game in the full game list. It logs a per-game event for the three configured
 * ids and sets MY_GAME to true for exactly those ids. It then starts GameActivity for a result
 * with request code 8 from the list adapter's activity, passing the bean as the GAME_KEY extra.
 * GameListViewHolder.bind creates a new listener for each row, so the listener holds the bean
 * directly instead of reading a position tag.
 */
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

public final class GameItemClickListener implements View.OnClickListener {
    public final GameListAdapter.GameListViewHolder viewHolder;
    public final GameListBean bean;


    public GameItemClickListener(GameListAdapter.GameListViewHolder gameListViewHolder, GameListBean gameListBean) {
        this.viewHolder = gameListViewHolder;
        this.bean = gameListBean;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.viewHolder);
        // bean is dereferenced without a null check. GameListViewHolder.bind only creates
        // this listener for a non-null bean.
        if (this.bean.getId() == AppConfig.GAME_ID_1) {
            AppUtils.logEvent("gamecenter_game1_click", "gamecenter_game1_click");
        } else {
            if (this.bean.getId() == AppConfig.GAME_ID_2) {
                AppUtils.logEvent("gamecenter_game2_click", "gamecenter_game2_click");
            } else {
                if (this.bean.getId() == AppConfig.GAME_ID_3) {
                    AppUtils.logEvent("gamecenter_game3_click", "gamecenter_game3_click");
                }
            }
        }
        // myGame repeats the three-id test used for logging above; for example, an id equal to
        // GAME_ID_2 logs the game2 event and also sets myGame to true.
        boolean myGame = false;
        if (this.bean.getId() != AppConfig.GAME_ID_1) {
            if (this.bean.getId() != AppConfig.GAME_ID_2) {
                if (this.bean.getId() == AppConfig.GAME_ID_3) {
                    myGame = true;
                }
            } else {
                myGame = true;
            }
        } else {
            myGame = true;
        }
        Activity activity = this.viewHolder.listAdapter.activity;
        Intent intent = new Intent(activity, GameActivity.class);
        // The bean travels inside the Intent, so GameListBean must be Parcelable or Serializable
        // for this putExtra overload to resolve.
        intent.putExtra("GAME_KEY", this.bean);
        intent.putExtra("MY_GAME", myGame);
        activity.startActivityForResult(intent, 8);
        EventTracker.getInstance().logEvent("game_click_all");
    }
}
