/*
 * Saves the moving-range seek bar. Each user change is written under "moving_range" through the
 * settings fragment's dataManager and shown in its rangeText, and releasing the bar logs an event.
 * Changes made in code are ignored.
 */
package app.live.wallpaper.fragment;

import android.widget.SeekBar;

import app.analytics.EventTracker;

public class RangeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingsFragment fragment;

    public RangeSeekListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // apply() writes in the background, so each step of a drag is stored without blocking
            // the UI thread.
            this.fragment.dataManager.preferences.edit().putInt("moving_range", progress).apply();
            this.fragment.rangeText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EventTracker.getInstance().logEvent("setting_page_horizontal_click");
    }

}
