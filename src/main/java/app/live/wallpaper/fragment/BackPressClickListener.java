package app.live.wallpaper.fragment;

import android.view.View;

public final class BackPressClickListener implements View.OnClickListener {
    public final DetailFragment fragment;

    @Override
    public final void onClick(View view) {
        // Acts like the system back key for the hosting activity.
        fragment.getActivity().onBackPressed();
    }

    public BackPressClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
