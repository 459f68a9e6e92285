/*
 * Builds the home screen: a bottom TabLayout bound to a ViewPager whose pages, tab titles and
 * icons depend on the running package name and on the GrayStatus.game_tab flag. A
 * push-notification entry is handled both at creation and through onNewIntent. handlePushIntent
 * moves the inner page of vipFragment and sets fromPush, and onResume consumes that flag to return
 * the outer pager to its first page. A rating counter in shared preferences is raised by
 * incrementRatingCount and read in onActivityResult, which may open ratingDialog. Back presses
 * first step a pager back where the package allows it; otherwise they send the user to the
 * launcher home screen instead of finishing.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fragment.CameraFragment;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.wallpaper.adapter.TabFragmentAdapter;
import app.rating.RatingDialog;
import app.preview.CameraOpenClickListener;
import app.preview.SettingsTabClickListener;
import app.live.wallpaper.fragment.GameFragment;
import app.live.wallpaper.fragment.LightingFragment;
import app.live.wallpaper.fragment.MainTabsFragment;
import app.live.wallpaper.fragment.SettingsFragment;
import app.live.wallpaper.fragment.Wallpaper3dFragment;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class FourDActivity extends BaseActivity {
    /**
     * Set only when a push entry carried a position string. onResume reads it once to reset the
     * outer pager, then clears it.
     */
    public boolean fromPush = false;
    /**
     * True only when the game_tab flag is on and the package name is in a fixed list. It picks the
     * tab title and icon arrays, and in the default layout it also decides whether a GameFragment
     * page is added.
     */
    public boolean gameTabEnabled;

    /**
     * SP_RATING_KEY is read as a boolean saying a rating was already given. SP_RATING_COUNT_KEY
     * holds the int counter that onActivityResult compares.
     */
    private static final String SP_RATING_KEY = "RATING_VALUE";
    private static final String SP_RATING_COUNT_KEY = "RATING_KEY";
    public ViewPager viewPager;
    public TabFragmentAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * The MainTabsFragment page, created with is_vip_user set to true. Push handling and the back
     * logic both steer its inner pager.
     */
    public MainTabsFragment vipFragment;
    public RatingDialog ratingDialog;
    public FrameLayout itemLayout;
    public ImageView settingButton;
    public ImageView backButton;
    public TextView itemTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept true for the whole lifetime of this activity and cleared in onDestroy.
        MyApp.mainActivityAlive = true;
        gameTabEnabled = GrayStatus.game_tab
                && ("com.wallpaper.parallax.live3d".equals(getPackageName())
                || "com.pixel3d.livng.wallpapers".equals(getPackageName())
                || "livewallpaper.hd.parallax.lucky.background.wallpaper3d".equals(getPackageName())
                || "com.funny.technology.dimensional".equals(getPackageName())
                || "com.living3d.effect.wallpapers".equals(getPackageName())
                || "com.live.norvenor.wallpaper".equals(getPackageName())
                || "com.norvenor.live.wallpaper".equals(getPackageName())
                || "livewallpaper.amazing.video.wallpaper.parallax.background.live".equals(getPackageName())
                || "com.opengl.gyroscope.sensor".equals(getPackageName())
                || "com.opengl.gyroscope.sensor".equals(getPackageName())
                || "com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())
                || "com.hotwallpaper3d.hd.light".equals(getPackageName()));

        tabLayout = findViewById(R.id.tabLayout);
        ratingDialog = new RatingDialog(this);
        viewPager = findViewById(R.id.wallpaper_viewPager);
        itemLayout = findViewById(R.id.fl_item);
        itemTitle = findViewById(R.id.tv_item_title);
        itemTitle.setText(getString(R.string.all));
        settingButton = findViewById(R.id.iv_item_setting);
        backButton = findViewById(R.id.iv_setting_back);
        // The floating camera entry is shown and wired only for one specific package name; for all
        // others it keeps its layout visibility.
        if (getPackageName().equals("com.legend.sience.pictures")) {
            View cameraButton = findViewById(R.id.fb_camera_enter);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(new CameraOpenClickListener(this));

        }
        settingButton.setOnClickListener(new SettingsTabClickListener(this));
        List<Fragment> fragments = new ArrayList<>();

        MainTabsFragment mainTabsFragment = new MainTabsFragment();
        Bundle vipArguments = new Bundle();
        vipArguments.putBoolean("is_vip_user", true);
        mainTabsFragment.setArguments(vipArguments);
        // Assigned before handlePushIntent runs, so that method's null check passes on a launch
        // from a push.
        vipFragment = mainTabsFragment;
        // The pager is not built yet, so a push entry's page waits in pendingPage. onResume then
        // applies the outer page reset.
        handlePushIntent(getIntent());
        TypedArray icons;
        String[] titles;
        // This package always gets five pages: 3D, lighting, vipFragment, a GameFragment and
        // settings. Only the title and icon arrays depend on gameTabEnabled.
        if ("com.hotwallpaper3d.hd.light".equals(getPackageName())) {
            titles = getResources()
                    .getStringArray(gameTabEnabled ? R.array.tab_x_game_titles : R.array.tab_x_main_titles);
            icons = getResources().obtainTypedArray(gameTabEnabled ? R.array.tab_x_game_drawable : R.array.tab_x_main_drawable);
            fragments.add(Wallpaper3dFragment.newInstance(true));
            fragments.add(LightingFragment.newInstance(true));
            fragments.add(vipFragment);
            Fragment gameFragment = new GameFragment();
            Bundle gameArguments = new Bundle();
            gameArguments.putBoolean("is_vip_user", false);
            gameFragment.setArguments(gameArguments);
            fragments.add(gameFragment);
            fragments.add(SettingsFragment.newInstance(true));
        } else {
            // Any other package gets two or three pages: vipFragment first, then a GameFragment
            // only when gameTabEnabled, then one last page.
            titles = getResources().getStringArray(gameTabEnabled ? R.array.tab_m_game_titles : R.array.tab_main_titles);
            icons = getResources().obtainTypedArray(gameTabEnabled ? R.array.tab_m_game_drawable : R.array.tab_main_drawable);

            if ("com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())) {
                fragments.add(vipFragment);
            } else {
                fragments.add(vipFragment);
            }
            if (gameTabEnabled) {
                Fragment gameFragment = new GameFragment();
                Bundle gameArguments = new Bundle();
                gameArguments.putBoolean("is_vip_user", false);
                gameFragment.setArguments(gameArguments);
                fragments.add(gameFragment);
            }
            // The last page is a CameraFragment for one package and a SettingsFragment for all the
            // rest.
            if ("com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())) {
                fragments.add(new CameraFragment());
            } else {
                fragments.add(SettingsFragment.newInstance(true));
            }
        }

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page stays alive once it is created and none
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager creates one tab per adapter page. The tabs must exist before the
        // custom views below can be attached to them.
        tabLayout.setupWithViewPager(viewPager);

        // Resource ids are copied out first because a TypedArray cannot be read after recycle().
        int[] drawables = new int[icons.length()];
        for (int index = 0; index < icons.length(); index++) {
            drawables[index] = icons.getResourceId(index, 0);
        }
        icons.recycle();

        // getTabAt returns null for indexes beyond the page count, so extra titles are skipped.
        // drawables uses the same index, so the icon array needs at least as many entries as the
        // titles array.
        for (int index = 0; index < titles.length; index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                // The view is inflated without a parent because the tab adopts it through
                // setCustomView.
                View layout = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
                TextView textView = layout.findViewById(R.id.tv_title);
                textView.setText(titles[index]);
                ImageView imageView = layout.findViewById(R.id.iv_icon);
                imageView.setImageResource(drawables[index]);
                tab.setCustomView(layout);
            }
        }

        // 初始化底部标签显示
        if (getPackageName().equals("com.wallpapers.free.fictions") || getPackageName().equals("com.marvels.heroes.background")) {
            // For these two packages the bottom tabs are hidden and the itemLayout header, with
            // its title and setting button, takes their place. onBackPressed resets this header.
            itemLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            itemLayout.setVisibility(View.GONE);
        }
        EventTracker.getInstance().logEvent("all_homepage_view");
        // Every creation logs all_homepage_view; new_homepage_view is added only for users flagged
        // as new.
        if (WallpaperDataManager.isNewUser) {
            EventTracker.getInstance().logEvent("new_homepage_view");
        }

        if (!AppUtils.isPromptEnabled()) {
            WallpaperDataManager.getInstance().preferences.getBoolean("has_push_sensor_error", false);
        }
    }

    @Override
    public void onDestroy() {
        MyApp.mainActivityAlive = false;
        super.onDestroy();
    }

    /**
     * Acts only on intents flagged remote_fcm_push_enter that carry a non-null position string. It
     * cancels the notification posted under tag "fcm" with id 1025, logs the position string
     * itself as the event name, and sets fromPush.
     */
    public final void handlePushIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("remote_fcm_push_enter", false)) {
            String point = intent.getStringExtra("remote_fcm_push_item_postion");
            if (point != null) {
                fromPush = true;
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(
                        "fcm",
                        1025
                );
                EventTracker.getInstance().logEvent(point);
                if (vipFragment != null) {
                    // Positions map to the 3D, live and 4K inner pages: 0, 1 and 2, or 1, 2 and 3
                    // behind the camera page that MainTabsFragment puts first for other packages.
                    // Any other value is only logged and leaves the page as it is.
                    String pkg = getPackageName();
                    // Worked example: for a package outside these three, first is 1, so
                    // push_live_click selects inner page 2. For the three listed packages, first
                    // is 0, so the same push selects inner page 1.
                    int first = "com.parallax.live3d.wallpapers.hd.game.android".equals(pkg)
                            || "com.hotwallpaper3d.hd.light".equals(pkg)
                            || "com.funny.technology.dimensional".equals(pkg) ? 0 : 1;
                    if ("push_3d_click".equals(point)) {
                        vipFragment.setCurrentPage(first);
                    } else if ("push_live_click".equals(point)) {
                        vipFragment.setCurrentPage(first + 1);
                    } else if ("push_4k_click".equals(point)) {
                        vipFragment.setCurrentPage(first + 2);
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs before super, while the pager already exists. Because onResume follows a new intent
        // on a running activity, the outer page reset still happens.
        handlePushIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromPush) {
            // Jumps without animation. In the five-page layout, outer page 0 is the 3D page, not
            // vipFragment.
            viewPager.setCurrentItem(0, false);
            fromPush = false;
        }

    }

    public void incrementRatingCount() {
        // The counter is read, raised and written back. apply() updates the in-memory preferences
        // at once, so a later getInt sees the new value before the disk write finishes.
        int count = WallpaperDataManager.getInstance().preferences.getInt(SP_RATING_COUNT_KEY, 0);
        count++;
        WallpaperDataManager.getInstance().preferences.edit().putInt(SP_RATING_COUNT_KEY, count).apply();
    }


    /**
     * Opens ratingDialog only if it is not already showing. With rating true it also calls
     * updateForRating(0) after show().
     */
    public void showRatingDialog(boolean rating) {
        if (!ratingDialog.isShowing()) {
            if (ratingDialog != null) {
                ratingDialog.show();
                if (rating) {
                    ratingDialog.updateForRating(0);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for result code 101, and only while no rating is recorded, the rate_us flag is
        // on and prompts are enabled. The dialog opens when the counter is exactly 2, 5 or 8: a
        // count of 3 is logged but shows nothing.
        if (resultCode == 101) {
            boolean hasRating = WallpaperDataManager.getInstance().preferences.getBoolean(SP_RATING_KEY, false);
            if (!hasRating && GrayStatus.rate_us_page_show_control && AppUtils.isPromptEnabled()) {
                int count = WallpaperDataManager.getInstance().preferences.getInt(SP_RATING_COUNT_KEY, 0);
                if (count == 2 || count == 5 || count == 8) {
                    showRatingDialog(false);
                }
                Log.d("FourDActivity", "onActivityResult: " + count);

            }
        }

    }

    @Override
    public void onBackPressed() {

        // For these two packages, a back press away from page 0 restores the header (setting
        // button shown, title reset, back button hidden), jumps to page 0 and consumes the press.
        // On page 0 the press falls through.
        if (getPackageName().equals("com.wallpapers.free.fictions") || getPackageName().equals("com.marvels.heroes.background")) {
            if (viewPager.getCurrentItem() != 0) {
                settingButton.setVisibility(View.VISIBLE);
                itemTitle.setText(getString(R.string.all));
                backButton.setVisibility(View.GONE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, false);
                }
                return;
            }
        }


        // For this package, when vipFragment's inner pager is on page 1, back moves it to page 0
        // and consumes the press. getContext() is null while the fragment is detached; the
        // resulting exception is caught and back falls through to the home step.
        if ("com.hotwallpaper3d.hd.light".equals(getPackageName())) {
            boolean back = false;
            if (vipFragment != null) {
                try {
                    if (vipFragment.getContext().getPackageName().equals("com.hotwallpaper3d.hd.light")) {
                        back = vipFragment.viewPager != null && vipFragment.viewPager.getCurrentItem() == 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (back) {
                    if (vipFragment != null) {
                        try {
                            if (vipFragment.getContext().getPackageName().equals("com.hotwallpaper3d.hd.light")) {
                                if (vipFragment.viewPager != null && vipFragment.viewPager.getCurrentItem() == 1) {
                                    vipFragment.viewPager.setCurrentItem(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }

            }

        }


        try {
            // Instead of finishing, back launches the home screen, so this activity stays in its
            // task. An IllegalStateException from startActivity is only printed.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
