/*
 * Holds a table of on/off flags keyed by strings. The constructor fills it with ten keys
 * containing "adm", all set to true, and ten keys containing "fb", all set to false. A shared
 * instance is built when the class loads, and setSwitch can overwrite or add a key afterwards.
 */
package app.ads.config;

import java.util.HashMap;

public class AdSwitches {
    /**
     * Built eagerly when the class loads, but the constructor is public, so other instances with
     * their own maps can also exist.
     */
    public static final AdSwitches instance = new AdSwitches();
    /**
     * The capacity of 20 matches the twenty keys the constructor puts in.
     */
    public final HashMap<String, Boolean> switches = new HashMap<>(20);

    public AdSwitches() {
        Boolean enabled = true;
        this.switches.put("setting_banner_adm_btn_click", enabled);
        this.switches.put("wallpaperfeed_banner_adm_btn_click", enabled);
        this.switches.put("themedetail_banner_adm_btn_click", enabled);
        this.switches.put("applywallpaper1_banner_adm_btn_click", enabled);
        this.switches.put("right_banner_adm_btn_click", enabled);
        this.switches.put("allappslist_icon_adm_btn_click", enabled);
        this.switches.put("weather_banner_adm_btn_click", enabled);
        this.switches.put("search_banner_adm_btn_click", enabled);
        this.switches.put("cleanup_banner_adm_btn_click", enabled);
        this.switches.put("desk_banner_adm_btn_click", enabled);
        Boolean disabled = false;
        this.switches.put("setting_banner_fb_btn_click", disabled);
        this.switches.put("wallpaperfeed_banner_fb_btn_click", disabled);
        this.switches.put("themedetail_banner_fb_btn_click", disabled);
        this.switches.put("right_banner_fb_btn_click", disabled);
        this.switches.put("allappslist_icon_fb_btn_click", disabled);
        this.switches.put("weather_banner_fb_btn_click", disabled);
        this.switches.put("search_banner_fb_btn_click", disabled);
        this.switches.put("cleanup_banner_fb_btn_click", disabled);
        this.switches.put("applywallpaper1_banner_fb_btn_click", disabled);
        this.switches.put("desk_banner_fb_btn_click", disabled);
    }

    /**
     * A key that is not already in the map is added rather than rejected, and the primitive is
     * boxed with Boolean.valueOf.
     */
    public void setSwitch(String key, boolean enabled) {
        this.switches.put(key, Boolean.valueOf(enabled));
    }
}
