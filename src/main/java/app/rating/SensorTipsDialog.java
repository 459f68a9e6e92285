/*
 * Dialog with sensor tips, a close control and a contact link. Both controls send clicks to this
 * dialog's onClick. Close only dismisses. Contact dismisses and, when a listener is set, asks the
 * hosting FourDActivity to show its rating dialog.
 */
package app.rating;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;

import app.live.wallpaper.fragment.ThreeDAdapterListener;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class SensorTipsDialog extends BorderlessDialog implements View.OnClickListener {
    /**
     * Cast to ThreeDAdapterListener on contact clicks, and its fragment's activity to
     * FourDActivity. Any other listener type or host activity throws ClassCastException.
     */
    public TipsListener listener;

    /**
     * Has no methods; it serves only as the declared type of listener.
     */
    public interface TipsListener {
    }

    @Override
    public void onClick(View v) {
        // Both ids get this dialog as their click listener in onCreate; other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                return;
            case R.id.tv_contact_us:
                dismiss();
                // With no listener the contact link only closes the dialog.
                if (this.listener != null) {
                    ((FourDActivity) ((ThreeDAdapterListener) this.listener).fragment.getActivity()).showRatingDialog(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_sensor_tips);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
    }

    public SensorTipsDialog(Context context) {
        super(context);
    }
}
