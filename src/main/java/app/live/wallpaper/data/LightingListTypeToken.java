/*
 * Subclassing captures List<LightingWallpaperItem.DataBean>; WallpaperDataManager parses the
 * stored lighting list with it.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public class LightingListTypeToken extends TypeToken<List<LightingWallpaperItem.DataBean>> {
}
