/*
 * A process-wide singleton over the "game_data" preferences file, created lazily from
 * MyApp.instance, so MyApp.onCreate must set that field first. getCachedGames parses the stored
 * categories once and keeps them in a public field that AppUtils.resetState sets back to null.
 * getMyGames parses on every call and caches nothing.
 */
package app.live.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

/**
 * The game center's stored state: the games played ("my_game_live_preset_data"), the shown game
 * guides and the last game categories.
 */
public final class GameDataStore {
    private static GameDataStore instance;

    public final SharedPreferences preferences;
    /**
     * The stored categories once read; AppUtils.resetState drops it.
     */
    public List<GameBean> cachedGames;

    private GameDataStore(Context context) {
        preferences = context.getSharedPreferences("game_data", Context.MODE_PRIVATE);
    }

    public static synchronized GameDataStore getInstance() {
        // Synchronized, so threads racing on first use still share one instance.
        if (instance == null) {
            instance = new GameDataStore(MyApp.instance);
        }
        return instance;
    }

    /**
     * The categories stored under "game_cache_data", or null.
     */
    public List<GameBean> getCachedGames() {
        if (cachedGames == null) {
            // Gson returns null for an absent key, which leaves the field null, so the store is
            // read again on each call until data exists.
            cachedGames = new Gson().fromJson(preferences.getString("game_cache_data", null),
                    new TypeToken<List<GameBean>>() { }.getType());
        }
        return cachedGames;
    }

    /**
     * The games played, latest first, or null when none was played.
     */
    public List<GameListBean> getMyGames() {
        return new Gson().fromJson(preferences.getString("my_game_live_preset_data", null),
                new TypeToken<List<GameListBean>>() { }.getType());
    }
}
