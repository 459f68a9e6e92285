/*
 * Adds a three-letter weekday name and, below it, the zero-padded day of the month, both centred
 * on the dial's x position. The text size comes from the item's font_size, and the date is drawn
 * 10 larger than the weekday.
 */
package app.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;

public class WeekdayClockView extends ClockWallpaperView {

    public WeekdayClockView(Context context, ClockWallpaperItem clockWallpaperItem) {
        super(context, clockWallpaperItem);
    }

    @Override
    public void drawExtras(Canvas canvas) {
        String dayName;
        // Any other day-of-week value leaves the name empty.
        int dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        switch (this.calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayName = "SUN";
                break;
            case Calendar.MONDAY:
                dayName = "MON";
                break;
            case Calendar.TUESDAY:
                dayName = "TUE";
                break;
            case Calendar.WEDNESDAY:
                dayName = "WED";
                break;
            case Calendar.THURSDAY:
                dayName = "THU";
                break;
            case Calendar.FRIDAY:
                dayName = "FRI";
                break;
            case Calendar.SATURDAY:
                dayName = "SAT";
                break;
            default:
                dayName = "";
                break;
        }
        // The paint is shared with onDraw, which sets its own size before it measures the digital
        // time.
        this.paint.setTextSize(this.item.getFont_size());
        canvas.save();
        canvas.translate(((float) this.width) * this.horizontalRatio, ((float) this.height) * this.verticalRatio);
        Rect rect = new Rect();
        this.paint.getTextBounds(dayName, 0, dayName.length(), rect);
        // Half of the measured width is multiplied by scale, while the font size itself is left
        // unscaled.
        float dayX = ((float) ((-rect.width()) / 2)) * this.scale;
        // With number_distance 100, scale 1.5 and a text box 30 high, the baseline lands 150 + 30
        // + 7 = 187 below the dial centre.
        float dayY = ((float) this.item.getNumber_distance()) * this.scale + ((float) rect.height()) + 7.0f;
        canvas.drawText(dayName, dayX, dayY, this.paint);

        Rect dateRect = new Rect();
        this.paint.setTextSize((float) (this.item.getFont_size() + 10));
        String format = String.format("%02d", dayOfMonth);
        this.paint.getTextBounds(format, 0, format.length(), dateRect);
        // The date's baseline sits its own text height plus 14 below the weekday's baseline. A
        // 40-high box after 187 gives 241.
        canvas.drawText(format, ((float) ((-dateRect.width()) / 2)) * this.scale, dayY + ((float) dateRect.height()) + 14.0f, this.paint);
        canvas.restore();
    }
}
