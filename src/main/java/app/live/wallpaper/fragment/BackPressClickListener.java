/*
 * Forwards a click to the back-press handling of the activity that hosts the settings fragment.
 */
package app.live.wallpaper.fragment;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }

    public BackPressClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
