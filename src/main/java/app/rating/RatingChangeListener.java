/*
 * Reacts to user star taps in the rating dialog. It switches the dialog to the rate or feedback
 * layout, opens the store for high ratings and logs one event for each whole-star value.
 */
package app.rating;

import android.widget.RatingBar;

import app.analytics.EventTracker;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public final class RatingChangeListener implements
        RatingBar.OnRatingBarChangeListener {
    public final RatingDialog dialog;

    public RatingChangeListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRatingChanged(
            RatingBar ratingBar,
            float rating,
            boolean fromUser
    ) {
        // Ignores programmatic changes such as reset's setRating(0), so resetting neither opens
        // the store nor logs a star event.
        if (fromUser) {
            dialog.updateForRating(rating);
            // Only 4 or 5 stars open the store. For 4: updateForRating shows the rate layout,
            // openStoreLink sets the flag, resets, dismisses and launches, then the four-star
            // event is logged.
            if (rating > 3.0f)
                dialog.openStoreLink(dialog.activity, dialog.activity.getString(R.string.rating_url));
            // Exact float matches; a value between whole stars matches no branch and logs nothing.
            if (rating == 1f) {
                EventTracker.getInstance().logEvent("rate_us_page_one_click");
            } else if (rating == 2f) {
                EventTracker.getInstance().logEvent("rate_us_page_two_click");
            } else if (rating == 3f) {
                EventTracker.getInstance().logEvent("rate_us_page_three_click");
            } else if (rating == 4f) {
                EventTracker.getInstance().logEvent("rate_us_page_four_click");
            } else if (rating == 5f) {
                EventTracker.getInstance().logEvent("rate_us_page_five_click");
            }
        }
    }
}
