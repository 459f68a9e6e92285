/*
 * Runs once a game guide is chosen to be shown. It stores the game at the given position as the
 * owner's current game and logs the page view. It then adds that game's id to the list of ids
 * already pushed and saves the whole list to preferences under "game_push_key".
 */
package app.live.wallpaper.fragment;

import app.common.AppUtils;
import app.live.wallpaper.data.GameDataStore;
import app.analytics.EventTracker;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public final class GameGuideTask implements Runnable {
    public final GameFragment owner;
    public final List games;
    public final int position;
    public final List gameIds;

    @Override
    public final void run() {
        // This must run first, because the id saved below is read back from owner.myGameList.
        owner.myGameList = (GameListBean) games.get(position);
        EventTracker.getInstance().logEvent("game_guide_page_show");
        // Remember the shown game so its guide is not pushed again
        gameIds.add(Integer.valueOf(owner.myGameList.getId()));
        AppUtils.saveList(gameIds, GameDataStore.getInstance().preferences.edit(), "game_push_key");
    }

    public GameGuideTask(GameFragment owner, List games, int position, List gameIds) {
        this.owner = owner;
        this.games = games;
        this.position = position;
        this.gameIds = gameIds;
    }
}
