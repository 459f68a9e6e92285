/*
 * Base dialog that removes the default window frame. It gives the window a transparent background,
 * makes any title divider transparent and ignores taps outside, so subclasses draw their own shape
 * and must close themselves.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

public class BorderlessDialog extends Dialog {
    public BorderlessDialog(Context context) {
        super(context);
    }

    public BorderlessDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the platform title divider line if the theme has one
        int dividerID = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier resolves the divider id at runtime from the platform's android namespace.
        View divider = findViewById(dividerID);

        // Null when the theme has no title divider, in which case nothing is changed.
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Outside taps never dismiss; dialogs built on this need their own close control.
        setCanceledOnTouchOutside(false);
        // Transparent background lets the layout's own shape and corners show instead of the
        // default dialog panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
