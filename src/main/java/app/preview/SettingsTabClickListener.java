/*
 * Switches FourDActivity into its settings page. It sets the title to the Setting string, swaps
 * the settings button for the back button, and jumps the ViewPager to page 1.
 */
package app.preview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class SettingsTabClickListener implements
        View.OnClickListener {
    public final FourDActivity activity;

    public SettingsTabClickListener(FourDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.itemTitle.setText(this.activity.getString(R.string.Setting));
        this.activity.settingButton.setVisibility(View.GONE);
        this.activity.backButton.setVisibility(View.VISIBLE);
        ViewPager viewPager = this.activity.viewPager;
        // With no ViewPager, the title and buttons still change but no page is selected.
        if (viewPager != null) {
            // Index 1 is the settings page; false jumps there without a smooth scroll.
            viewPager.setCurrentItem(1, false);
        }
    }
}
