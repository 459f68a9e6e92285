/*
 * Subclassing captures List<Integer> for Gson; the owner argument is taken but not stored.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type of the stored game guide ids; made for the store that reads them.
 */
public class GamePushTypeToken extends TypeToken<List<Integer>> {
    public GamePushTypeToken(GameDataStore owner) {
    }
}
