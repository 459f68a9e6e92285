/*
 * Subclassing captures List<BeautyWallpaperItem.DataBean> so Gson can parse the stored beauty
 * list.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;

import java.util.List;

public class BeautyListTypeToken extends TypeToken<List<BeautyWallpaperItem.DataBean>> {
}
