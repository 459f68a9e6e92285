/*
 * Base view for the clocks. It holds the five bitmaps, a shared white anti-aliased Paint, a
 * Calendar, and the width and height fields that subclasses fill in and draw from.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

public class ClockView extends View {
    public Bitmap backgroundBitmap;
    public Bitmap dialBitmap;
    public Bitmap hourHandBitmap;
    public Bitmap minuteHandBitmap;
    public Paint paint;
    public Bitmap secondHandBitmap;
    public Calendar calendar = Calendar.getInstance();
    public int height;
    public int width;

    public ClockView(Context context) {
        super(context);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(4.0f);
        this.paint.setColor(Color.WHITE);
    }

    /**
     * Each side is multiplied by factor and truncated to int, so a factor of 0.5 turns a 101x50
     * bitmap into 50x25. Filtering is off.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, double factor) {
        return Bitmap.createScaledBitmap(bitmap, (int) (((double) bitmap.getWidth()) * factor), (int) (((double) bitmap.getHeight()) * factor), false);
    }
}
