/*
 * Draws an analog clock wallpaper. setItem decodes five bitmaps from the item's paths and works
 * out where the dial centre sits as fractions of the width and height. setSize crops the
 * background to cover the view and scales the dial and hands, and onDraw paints them rotated to
 * the current time. An optional digital time is drawn below the centre, and drawExtras is called
 * last so subclasses can add text in the same frame. setSize needs the item and dial bitmap from
 * setItem, and each call rescales the current bitmaps again.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import android.graphics.BitmapFactory;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;
import java.util.Date;

public class ClockWallpaperView extends ClockView {
    public boolean hasNumTime = false;
    /**
     * Fraction of the view width at which the dial centre sits. The constructor's setItem call
     * replaces the 0.5 default.
     */
    public float horizontalRatio = 0.5f;
    public ClockWallpaperItem item;
    /**
     * Factor that setSize applies to the dial and hands; subclasses also multiply their text
     * offsets by it.
     */
    public float scale = 1.0f;
    public float verticalRatio = 0.5f;
    public boolean withAmPm = false;
    /**
     * Compared with 2 in onDraw to choose the framed style of digital time.
     */
    public int clockId = 0;

    public ClockWallpaperView(Context context, ClockWallpaperItem clockWallpaperItem) {
        super(context);
        setItem(clockWallpaperItem);
    }

    /**
     * Empty hook called at the end of onDraw after the last restore, so overrides start from view
     * coordinates.
     */
    public void drawExtras(Canvas canvas) {
    }

    public void setSize(int viewWidth, int viewHeight) {
        double scaledSize;
        this.width = viewWidth;
        this.height = viewHeight;
        // A zero dimension skips only the background crop; the dial and hand scaling below still
        // runs.
        if (!(viewWidth == 0 || viewHeight == 0)) {
            if (!(this.backgroundBitmap == null || this.backgroundBitmap.getWidth() == 0)) {
                int bitmapWidth = this.backgroundBitmap.getWidth();
                double bitmapHeight = (double) this.backgroundBitmap.getHeight();
                double aspectRatio = bitmapHeight / (double) bitmapWidth;
                double targetHeight = (double) viewHeight;
                int currentWidth = this.width;
                double targetWidth = (double) currentWidth;
                // Scale the background to cover the view, then crop the centre
                if (aspectRatio > targetHeight / targetWidth) {
                    scaledSize = targetWidth * aspectRatio;
                } else {
                    scaledSize = targetHeight / aspectRatio;
                }
                int scaledLength = (int) scaledSize;
                // Repeats the comparison above with the same values to pick which side was
                // matched.
                if (aspectRatio > targetHeight / ((double) currentWidth)) {
                    if (scaledLength > 0 && currentWidth > 0) {
                        this.backgroundBitmap = Bitmap.createScaledBitmap(this.backgroundBitmap, currentWidth, scaledLength, true);
                        this.backgroundBitmap = Bitmap.createBitmap(this.backgroundBitmap, 0, (scaledLength - this.height) / 2, this.width, this.height);
                    }
                } else if (this.height > 0 && scaledLength > 0) {
                    this.backgroundBitmap = Bitmap.createScaledBitmap(this.backgroundBitmap, scaledLength, this.height, true);
                    int cropWidth = this.width;
                    this.backgroundBitmap = Bitmap.createBitmap(this.backgroundBitmap, (scaledLength - cropWidth) / 2, 0, cropWidth, this.height);
                }
            }
        }
        // The scale is the view width divided by dial_left / clock_size, then divided by the dial
        // bitmap's width. With width 1080, dial_left 270 and clock_size 1, that is 4 divided by
        // the dial width. This needs a decoded dial bitmap with a nonzero width.
        float scaleFactor = ((float) viewWidth) / (((float) this.item.getClock_dial_left()) / this.item.getClock_size()) / this.dialBitmap.getWidth();
        this.scale = scaleFactor;
        // All four pieces use the same factor, so the hands stay in proportion to the dial.
        this.dialBitmap = scaleBitmap(this.dialBitmap, (double) scaleFactor);
        this.hourHandBitmap = scaleBitmap(this.hourHandBitmap, (double) this.scale);
        this.minuteHandBitmap = scaleBitmap(this.minuteHandBitmap, (double) this.scale);
        this.secondHandBitmap = scaleBitmap(this.secondHandBitmap, (double) this.scale);
    }

    public void setItem(ClockWallpaperItem clockWallpaperItem) {
        this.item = clockWallpaperItem;
        // decodeFile returns null for a file it cannot read. onDraw tolerates a null background
        // but skips the whole frame if the dial or any hand is null.
        this.backgroundBitmap = BitmapFactory.decodeFile(clockWallpaperItem.getNativeClockPath().backgroundPath);
        this.dialBitmap = BitmapFactory.decodeFile(clockWallpaperItem.getNativeClockPath().dialPath);
        this.hourHandBitmap = BitmapFactory.decodeFile(clockWallpaperItem.getNativeClockPath().hourHandPath);
        this.minuteHandBitmap = BitmapFactory.decodeFile(clockWallpaperItem.getNativeClockPath().minuteHandPath);
        this.secondHandBitmap = BitmapFactory.decodeFile(clockWallpaperItem.getNativeClockPath().secondHandPath);
        this.hasNumTime = clockWallpaperItem.isHasNumTime();
        this.withAmPm = clockWallpaperItem.isWithAMPM();
        this.clockId = clockWallpaperItem.getId();
        // With dial_top 300 and dial_bottom 900, the centre sits at 300 / 1200 = 0.25 of the
        // height. The horizontal ratio works the same way from the left and right values.
        this.verticalRatio = ((float) clockWallpaperItem.getClock_dial_top()) / ((float) (clockWallpaperItem.getClock_dial_top() + clockWallpaperItem.getClock_dial_bottom()));
        this.horizontalRatio = ((float) clockWallpaperItem.getClock_dial_left()) / ((float) (clockWallpaperItem.getClock_dial_left() + clockWallpaperItem.getClock_dial_right()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        String timeText;
        super.onDraw(canvas);
        // A missing dial or hand skips everything, including the background, the digital time and
        // drawExtras.
        if (!(this.dialBitmap == null || this.hourHandBitmap == null || this.minuteHandBitmap == null || this.secondHandBitmap == null)) {
            this.calendar.setTime(new Date());
            float dialX = ((float) this.width) * this.horizontalRatio;
            float dialY = ((float) this.height) * this.verticalRatio;
            // A background that failed to load is left out; the dial and hands still draw.
            if (this.backgroundBitmap != null) {
                canvas.drawBitmap(this.backgroundBitmap, 0.0f, 0.0f, null);
            }
            canvas.save();
            canvas.translate(dialX, dialY);
            // Drawing at minus half the size centres the bitmap on the translated origin. The
            // integer division shifts odd sizes by half a pixel.
            canvas.drawBitmap(this.dialBitmap, (float) ((-this.dialBitmap.getWidth()) / 2), (float) ((-this.dialBitmap.getHeight()) / 2), this.paint);
            canvas.restore();
            // HOUR_OF_DAY runs from 0 to 23.
            float seconds = (float) this.calendar.get(Calendar.SECOND);
            float minutes = (float) this.calendar.get(Calendar.MINUTE);
            float hours = (float) this.calendar.get(Calendar.HOUR_OF_DAY);
            float minuteAngle = (minutes / 60.0f) * 360.0f;
            float secondAngle = (seconds / 60.0f) * 360.0f;
            // The minute hand also moves on with the seconds
            float minuteHandAngle = secondAngle / 60.0f + minuteAngle;
            float hourX = ((float) this.width) * this.horizontalRatio;
            float hourY = ((float) this.height) * this.verticalRatio;
            canvas.save();
            canvas.translate(hourX, hourY);
            // The hour hand turns 30 degrees per hour plus minuteAngle / 12. At 10:30 that is 300
            // + 15 = 315 degrees. At 22:30 it is 675, which is the same position after one full
            // turn.
            canvas.rotate(minuteAngle / 12.0f + (hours / 12.0f) * 360.0f);
            canvas.drawBitmap(this.hourHandBitmap, (float) ((-this.hourHandBitmap.getWidth()) / 2), (float) ((-this.hourHandBitmap.getHeight()) / 2), this.paint);
            canvas.restore();
            float minuteX = ((float) this.width) * this.horizontalRatio;
            float minuteY = ((float) this.height) * this.verticalRatio;
            canvas.save();
            canvas.translate(minuteX, minuteY);
            canvas.rotate(minuteHandAngle);
            canvas.drawBitmap(this.minuteHandBitmap, (float) ((-this.minuteHandBitmap.getWidth()) / 2), (float) ((-this.minuteHandBitmap.getHeight()) / 2), this.paint);
            canvas.restore();
            float secondX = ((float) this.width) * this.horizontalRatio;
            float secondY = ((float) this.height) * this.verticalRatio;
            canvas.save();
            canvas.translate(secondX, secondY);
            canvas.rotate(secondAngle);
            canvas.drawBitmap(this.secondHandBitmap, (float) ((-this.secondHandBitmap.getWidth()) / 2), (float) ((-this.secondHandBitmap.getHeight()) / 2), this.paint);
            canvas.restore();
            int hour = (int) hours;
            int minute = (int) minutes;
            if (this.hasNumTime) {
                // Without AM/PM this is 24-hour "HH : MM". HOUR runs from 0 to 11, and its 0 reads
                // as 12, so 12:05 reads "12:05 pm".
                String format = String.format("%02d : %02d", Integer.valueOf(hour), Integer.valueOf(minute));
                if (this.withAmPm) {
                    timeText = String.format("%02d:%02d %s", Integer.valueOf(this.calendar.get(Calendar.HOUR) == 0 ? 12 : this.calendar.get(Calendar.HOUR)), Integer.valueOf(minute), hours >= 12.0f ? "pm" : "am");
                } else {
                    timeText = format;
                }
                canvas.save();
                canvas.translate(((float) this.width) * this.horizontalRatio, ((float) this.height) * this.verticalRatio);
                // The text size is fixed at 60 and is not multiplied by scale.
                this.paint.setTextSize(60.0f);
                // getTextBounds gives the tight box of the string at this size; its width centres
                // the text and its height sizes the frame.
                Rect rect = new Rect();
                this.paint.getTextBounds(timeText, 0, timeText.length(), rect);
                if (this.clockId == 2) {
                    // This clock style draws a rounded frame around the time
                    float left = (float) (((-rect.width()) / 2) - 24);
                    // The baseline sits width * 5 / 24 below the centre in integer pixels, for
                    // example 225 in a 1080-wide view. The frame's top is the text height plus 16
                    // above that baseline.
                    float top = (((float) ((this.width * 5) / 24)) - ((float) rect.height())) - 16.0f;
                    this.paint.setStrokeWidth(6.0f);
                    this.paint.setStyle(Paint.Style.STROKE);
                    // The frame extends 24 px beyond the text on the left and right and 16 px
                    // above and below. Its corner radii are half the text height plus 24 and plus
                    // 16.
                    canvas.drawRoundRect(left, top, left + 48.0f + ((float) rect.width()), top + 32.0f + ((float) rect.height()), (float) ((rect.height() / 2) + 24), (float) ((rect.height() / 2) + 16), this.paint);
                    // The paint is shared with drawExtras, so it is put back to FILL before the
                    // text is drawn.
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setStrokeWidth(10.0f);
                    canvas.drawText(timeText, (float) ((-rect.width()) / 2), (float) ((this.width * 5) / 24), this.paint);
                } else {
                    this.paint.setStrokeWidth(6.0f);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawText(timeText, (float) ((-rect.width()) / 2), (float) ((this.width * 5) / 24), this.paint);
                }
                canvas.restore();
            }
            // Called after the last restore, so the canvas is back at the view origin.
            drawExtras(canvas);
        }
    }
}
