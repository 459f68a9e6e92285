/*
 * Builds the settings screen: two seek bars for the saved "moving_range" and "moving_speed"
 * values, a rate entry, a privacy link and a version label. onActivityCreated finds the views,
 * loads the saved values into the bars and labels, then attaches RangeSeekListener and
 * SpeedSeekListener. Those listeners write back through this fragment's public dataManager and
 * text fields. Clicks on the rate entry and the privacy link go to onClick.
 */
package app.live.wallpaper.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.common.AppUtils;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public TextView rangeText;
    public TextView speedText;
    public SeekBar rangeSeekBar;
    public SeekBar speedSeekBar;
    public TextView versionText;
    public FrameLayout ratingLayout;
    public WallpaperDataManager dataManager;
    public TextView privacyText;

    public static SettingsFragment newInstance(boolean isVipUser) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_vip_user", isVipUser);
        fragment.setArguments(args);
        return fragment;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventTracker.getInstance().logEvent("setting_page_show");
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.getBoolean("is_vip_user");
        }

        this.rangeSeekBar = this.findViewSafely(R.id.sb_range);
        this.speedSeekBar = this.findViewSafely(R.id.sb_speed);
        this.rangeText = this.findViewSafely(R.id.tv_range);
        this.speedText = this.findViewSafely(R.id.tv_speed);
        this.versionText = findViewSafely(R.id.tv_version);
        this.privacyText = findViewSafely(R.id.tv_privacy);

        this.ratingLayout = findViewSafely(R.id.rating_layout);
        this.ratingLayout.setOnClickListener(this);

        View.OnClickListener backListener = new BackPressClickListener(this);
        // The back button is looked up in the host activity's views, not in this fragment's
        // layout.
        getActivity().findViewById(R.id.iv_setting_back).setOnClickListener(backListener);


        // For any of these three package names the settings title row is hidden.
        if (getContext().getPackageName().equals("com.wallpapers.free.fictions")
                || getContext().getPackageName().equals("com.marvels.heroes.background")
                || getContext().getPackageName().equals("com.parallax.live3d.wallpapers.hd.game.android")) {
            findViewSafely(R.id.ll_setting_title).setVisibility(View.GONE);
        }

        if (!AppUtils.isRatingEnabled()) {
            this.ratingLayout.setVisibility(View.GONE);
        }

        GrayStatus.isAdOn();

        // The seek bar listeners use dataManager, so it must be set before they are attached
        // below.
        this.dataManager = WallpaperDataManager.getInstance();
        this.versionText.setText(this.getText(R.string.app_name) + " V " + AppUtils.getVersionName(this.getContext()));
        privacyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);

        // The range defaults to 10, or to 20 for one package name, until the user moves the bar;
        // the speed defaults to 10.
        int defaultRange = 10;
        if (getContext().getPackageName().equals("com.hotwallpaper3d.hd.light")) {
            defaultRange = 20;
        }

        int movingRange = dataManager.preferences.getInt("moving_range", defaultRange);
        int movingSpeed = dataManager.preferences.getInt("moving_speed", 10);
        // Progress is set before the listeners are attached, so loading the saved values does not
        // write them back.
        this.rangeSeekBar.setProgress(movingRange);
        this.speedSeekBar.setProgress(movingSpeed);
        this.rangeText.setText(String.valueOf(movingRange));
        this.speedText.setText(String.valueOf(movingSpeed));
        this.rangeSeekBar.setOnSeekBarChangeListener(new RangeSeekListener(this));

        this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rating_layout:
                EventTracker.getInstance().logEvent("setting_page_rate_us_cilck");
                // The cast assumes the fragment is hosted by FourDActivity; any other host throws
                // a ClassCastException here.
                FourDActivity fourDActivity = (FourDActivity) getActivity();
                fourDActivity.showRatingDialog(false);
                break;
            case R.id.tv_privacy:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(getString(R.string.privacy_url));
                intent.setData(content_url);
                // If no app can open the privacy URL, the exception is printed and the click has
                // no other effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
}
