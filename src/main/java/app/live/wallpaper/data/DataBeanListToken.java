/*
 * Subclassing captures List<ThreeDWallpaperItem.DataBean>; WallpaperDataManager parses the stored
 * 3D list with it.
 */
package app.live.wallpaper.data;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public class DataBeanListToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {
}
