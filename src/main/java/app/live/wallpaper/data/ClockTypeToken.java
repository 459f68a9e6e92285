/*
 * Subclassing captures List<ClockWallpaperItem> for Gson; the constructor takes an owner argument
 * but never stores it.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.List;

/**
 * Type of the stored clock list; made for the store that reads it.
 */
public class ClockTypeToken extends TypeToken<List<ClockWallpaperItem>> {
    public ClockTypeToken(WallpaperDataManager owner) {
    }
}
