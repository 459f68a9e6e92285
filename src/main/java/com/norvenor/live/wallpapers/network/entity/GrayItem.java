/*
 * Holds the server's switch config: a result code and a DataBean of six on/off switches that
 * GrayStatus.update copies.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * The server's switch config. ret is 0 on success and data holds the switches.
 */
public class GrayItem {
    private int ret;
    /**
     * May be null; GrayStatus.update then leaves every switch as it was.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The switches, named as GrayStatus names them.
     */
    public static class DataBean {
        /**
         * Every field starts false, so a switch that is never set stays off.
         */
        private boolean game_tab;
        private boolean tip_banner_show_control;
        private boolean rate_us_page_show_control;
        private boolean camera_page_app_recommend_control;
        private boolean game_detail_return_ads_control;
        /**
         * Read through isAd_on, which GrayStatus.update copies into its own ad_on.
         */
        private boolean ad_on;

        public boolean isGame_tab() {
            return game_tab;
        }

        public boolean isTip_banner_show_control() {
            return tip_banner_show_control;
        }

        public boolean isRate_us_page_show_control() {
            return rate_us_page_show_control;
        }

        public boolean isCamera_page_app_recommend_control() {
            return camera_page_app_recommend_control;
        }

        public boolean isGame_detail_return_ads_control() {
            return game_detail_return_ads_control;
        }

        public boolean isAd_on() {
            return ad_on;
        }
    }
}
