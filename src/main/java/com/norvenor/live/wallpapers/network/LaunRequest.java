/*
 * Declares the Retrofit endpoints the app reads JSON from: a gray-status switch config, wallpaper
 * lists for each kind, game recommendations and a local push schedule. Each method takes its query
 * string from a caller-built map and returns a Call, which the caller must enqueue or execute.
 * Relative paths resolve against the base URL set on the Retrofit instance, while getSwitchConfig
 * uses an absolute URL and so ignores that base.
 */
package com.norvenor.live.wallpapers.network;

import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ListResponse;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LaunRequest {

    String HOST = "https://host-one.example/";
    /**
     * RetrofitNetwork uses SECURE_HOST as the base URL for every relative path below.
     */
    String SECURE_HOST = "https://secure-host.example/";

    @GET("https://config-host.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_video/wallpaperList.json")
    Call<LightingWallpaperItem> getLightingWallpaper(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_4d/wallpaperList.json")
    Call<ThreeDWallpaperItem> get4DWallpaper(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_4k/wallpaperList.json")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_clock/wallpaperList.json")
    Call<ClockWallpaperResponse> getClockWallpaper(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_4k_new/best_thematics_wallpapers.json")
    Call<BeautyWallpaperItem> getBeautyWallpaper(@QueryMap Map<String, String> map);

    /**
     * Today's game push list and the category list share the GameListBean element type, so one
     * parser handles both answers.
     */
    @GET("client/v3/game_reco/games_today.json")
    Call<ListResponse<GameListBean>> listGamePushCategory(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_reco/category_list.json")
    Call<ListResponse<GameListBean>> listGameCategory(@QueryMap Map<String, String> map);

    @GET("client/v3/wallpaper_reco/category_summary.json")
    Call<ListResponse<GameBean>> listGameWallpaper(@QueryMap Map<String, String> map);

    @GET("client/v3/push/push_regularly.json")
    Call<LocalPushConfig> getLocalPushConfigRequest(@QueryMap Map<String, String> map);
}
