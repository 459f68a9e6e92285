/*
 * Close-button handler for RatingDialog. It logs rate_popupclose_click, then calls reset, which
 * clears the stars, restores the rate layout and dismisses the dialog.
 */
package app.rating;

import android.view.View;

import app.analytics.EventTracker;

public final class ClosePopupListener implements
        View.OnClickListener {
    public final RatingDialog dialog;

    public ClosePopupListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EventTracker.getInstance().logEvent("rate_popupclose_click");
        this.dialog.reset();
    }
}
