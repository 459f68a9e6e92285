/*
 * Handles the push-category reply that GameFragment requests on becoming visible, choosing which
 * category position to pass to GameFragment.postGameUpdate by comparing the reply with the
 * category ids stored under "game_push_key".
 */
package app.live.wallpaper.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

import app.live.wallpaper.data.GameDataStore;
import app.live.wallpaper.data.GamePushTypeToken;

public class GamePushCallback extends ListCallback<GameListBean> {

    public final GameFragment fragment;

    public GamePushCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<GameListBean> response) {
        // A null reply posts nothing.
        if (response == null) {
            return;
        }
        GameDataStore dataStore = GameDataStore.getInstance();
        List<Integer> cateIds = new Gson().fromJson(
                dataStore.preferences.getString("game_push_key", null),
                new GamePushTypeToken(dataStore).getType());
        // With no stored ids, the first category is posted together with an empty id list.
        if (cateIds == null) {
            GameFragment.postGameUpdate(fragment, response, new ArrayList<Integer>(), 0);
        } else {
            // The first game whose id is not stored yet is posted, once.
            for (int i = 0; i < response.size(); i++) {
                if (!cateIds.contains(response.get(i).getId())) {
                    GameFragment.postGameUpdate(fragment, response, cateIds, i);
                    break;
                }
            }
            // This check runs after the loop, so when the fragment has no myGameList and ids were
            // stored, one reply can post twice: the ids are cleared and position 0 is posted
            // again.
            if (fragment.myGameList == null && cateIds.size() != 0) {
                cateIds.clear();
                GameFragment.postGameUpdate(fragment, response, cateIds, 0);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.d("GameFragment", "fetchData onFailure");
    }
}
