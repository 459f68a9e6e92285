/*
 * Handler for the five-star shortcut view. It opens the rating_url store link through the dialog's
 * openStoreLink, which also marks rating done and dismisses the dialog.
 */
package app.rating;

import android.view.View;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class RateNowClickListener implements
        View.OnClickListener {
    public final RatingDialog dialog;

    public RateNowClickListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.openStoreLink(this.dialog.activity, this.dialog.activity.getString(R.string.rating_url));
    }
}
