/*
 * Submit handler for the rating dialog's feedback form. It thanks the user with a toast, records
 * that rating was handled, clears both text fields and closes the dialog through reset.
 */
package app.rating;

import android.view.View;
import android.widget.Toast;

import app.live.wallpaper.data.WallpaperDataManager;

public final class FeedbackSubmitListener implements
        View.OnClickListener {
    public final RatingDialog dialog;

    public FeedbackSubmitListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.dialog.activity, "We have received your feedback , thanks !", Toast.LENGTH_SHORT).show();
        // Same RATING_VALUE flag that openStoreLink sets, so feedback and store rating count
        // alike.
        WallpaperDataManager.getInstance().preferences.edit().putBoolean("RATING_VALUE", true).apply();
        this.dialog.submitButton.setEnabled(true);
        // Emptying the inputs means a reopened dialog starts with blank fields.
        this.dialog.emailInput.setText(null);
        this.dialog.suggestionInput.setText(null);
        this.dialog.reset();
    }
}
