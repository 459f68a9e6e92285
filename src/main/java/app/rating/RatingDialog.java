/*
 * Rating popup with two layouts. Ratings above 3 show the rate layout with stars and a hand image.
 * Lower ratings show the feedback layout with a suggestion box and submit button. onCreate binds
 * the views and attaches the listener classes, which call back into reset, updateForRating and
 * openStoreLink. Opening the store or submitting feedback stores RATING_VALUE as true.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class RatingDialog extends BorderlessDialog {
    public ImageView closeButton;
    public TextView contentText;
    public EditText emailInput;
    /**
     * Set once in the constructor; supplies strings, the toast context and the context for
     * launching the store link.
     */
    public Activity activity;
    public ImageView handImage;
    public AppCompatRatingBar ratingBar;
    public Button submitButton;
    public EditText suggestionInput;
    public TextView titleText;

    /**
     * setRating(0) is not user-made, so RatingChangeListener skips it. updateForRating(5) then
     * restores the rate layout, so each later show starts there before the dialog is dismissed.
     */
    public void reset() {
        this.ratingBar.setRating(0.0f);
        updateForRating(5.0f);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which read this layout.
        setContentView(R.layout.dialog_rating);
        Window window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_anim_style);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These package builds keep the centred dialog; all others show it as a full-width bottom sheet
        if (!(getContext().getPackageName().equals("com.depth.visual.wallpaper4d") || getContext().getPackageName().equals("com.wallpapers.free.fictions") || getContext().getPackageName().equals("com.marvels.heroes.background") || getContext().getPackageName().equals("com.legend.sience.pictures"))) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        this.titleText = findViewById(R.id.tv_title);
        this.contentText = findViewById(R.id.tv_content);
        // The five-star shortcut is wired directly and not kept in a field.
        findViewById(R.id.tv_star_5).setOnClickListener(new RateNowClickListener(this));
        this.closeButton = findViewById(R.id.iv_close);
        this.handImage = findViewById(R.id.iv_hand);
        this.ratingBar = findViewById(R.id.ratingBar);
        this.emailInput = findViewById(R.id.et_email);
        this.suggestionInput = findViewById(R.id.et_suggestion);
        this.submitButton = findViewById(R.id.btn_submit);
        // Listeners are attached after every field is bound, because their handlers read those
        // fields.
        this.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        this.closeButton.setOnClickListener(new ClosePopupListener(this));
        this.submitButton.setOnClickListener(new FeedbackSubmitListener(this));
    }

    /**
     * The threshold is strict: 3.0 gives the feedback layout, 3.5 or more the rate layout. Each
     * branch logs its own page-show event, so reset, which passes 5, logs rate_us_page_show each
     * time.
     */
    public void updateForRating(float rating) {
        if (rating > 3.0f) {
            this.titleText.setText(activity.getResources().getString(R.string.rating_dialog_title1));
            this.contentText.setText(activity.getResources().getString(R.string.rating_dialog_content));
            this.emailInput.setVisibility(View.GONE);
            this.suggestionInput.setVisibility(View.GONE);
            this.submitButton.setVisibility(View.GONE);
            this.ratingBar.setVisibility(View.VISIBLE);
            this.handImage.setVisibility(View.VISIBLE);
            EventTracker.getInstance().logEvent("rate_us_page_show");
            return;
        }
        this.titleText.setText(activity.getResources().getString(R.string.rating_dialog_title2));
        this.contentText.setText(activity.getResources().getString(R.string.rating_dialog_feedback));
        this.suggestionInput.setVisibility(View.VISIBLE);
        this.submitButton.setVisibility(View.VISIBLE);
        this.ratingBar.setVisibility(View.GONE);
        this.handImage.setVisibility(View.GONE);
        EventTracker.getInstance().logEvent("feed_back_page_show");
    }

    /**
     * The flag is set and the dialog reset before startActivity. Even when no app can open the
     * link, rating counts as handled and the dialog closes, and the ActivityNotFoundException is
     * only printed.
     */
    public void openStoreLink(Context context, String storeLink) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeLink));
            WallpaperDataManager.getInstance().preferences.edit().putBoolean("RATING_VALUE", true).apply();
            reset();
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    @Override
    public void show() {
        // The event is logged only after super.show has run.
        super.show();
        EventTracker.getInstance().logEvent("rate_popup_show");
    }

    @Override
    public void onBackPressed() {
        EventTracker.getInstance().logEvent("rate_popupclose_click");
        reset();
    }

    public RatingDialog(Activity activity) {
        // Applies the dialog_soft_input style; the activity is stored for the helpers above.
        super(activity, R.style.dialog_soft_input);
        this.activity = activity;
    }
}
