/*
 * Keeps the remote switches as static fields that any screen can read. update overwrites them as a
 * whole from a fetched config.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * The remote switches the screens read. All are off until the switch config from the server is
 * applied with update; a failed fetch leaves them off.
 */
public class GrayStatus {
    /**
     * Public and mutable, so code outside update, tests included, can set a switch directly.
     */
    public static boolean game_tab = false;
    public static boolean tip_banner_show_control = false;
    public static boolean rate_us_page_show_control = false;
    public static boolean camera_page_app_recommend_control = false;
    public static boolean game_detail_return_ads_control = false;
    public static boolean ad_on = false;

    public static boolean isAdOn() {
        return ad_on;
    }

    /**
     * Takes every switch from the server's config. A config without data changes nothing.
     */
    public static void update(GrayItem item) {
        GrayItem.DataBean data = item.getData();
        if (data == null) {
            return;
        }
        game_tab = data.isGame_tab();
        tip_banner_show_control = data.isTip_banner_show_control();
        rate_us_page_show_control = data.isRate_us_page_show_control();
        camera_page_app_recommend_control = data.isCamera_page_app_recommend_control();
        game_detail_return_ads_control = data.isGame_detail_return_ads_control();
        ad_on = data.isAd_on();
    }
}
