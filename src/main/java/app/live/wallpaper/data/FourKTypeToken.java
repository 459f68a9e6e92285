/*
 * Subclassing captures List<FourKWallpaperItem.DataBean>; WallpaperDataManager parses the stored
 * 4K list with it.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public class FourKTypeToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {
}
