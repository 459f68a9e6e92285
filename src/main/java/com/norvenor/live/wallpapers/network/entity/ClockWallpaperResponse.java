package com.norvenor.live.wallpapers.network.entity;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

/**
 * One page of the clock wallpaper list. ret is 0 on success and data holds the page's items.
 */
public class ClockWallpaperResponse extends ListResponse<ClockWallpaperItem> {
}
