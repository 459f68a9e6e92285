package com.norvenor.live.wallpapers.network.entity;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.List;

/**
 * One page of the clock wallpaper list. ret is 0 on success and data holds the page's items.
 */
public class ClockWallpaperResponse {
    private int ret;
    private List<ClockWallpaperItem> data;

    public int getRet() {
        return ret;
    }

    public List<ClockWallpaperItem> getData() {
        return data;
    }
}
