package app.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

/**
 * Adds a weekday abbreviation and a two-digit day of month below the dial centre.
 */
public class WeekdayClockView extends ClockWallpaperView {

    public WeekdayClockView(Context context, ClockWallpaperItem clockWallpaperItem) {
        super(context, clockWallpaperItem);
    }

    @Override
    public void drawExtras(Canvas canvas) {
        String dayName;
        // Field 5 is DAY_OF_MONTH and field 7 is DAY_OF_WEEK, which runs from 1 for Sunday to 7
        // for Saturday. Any other value leaves the name empty.
        int dayOfMonth = this.calendar.get(5);
        switch (this.calendar.get(7)) {
            case 1:
                dayName = "SUN";
                break;
            case 2:
                dayName = "MON";
                break;
            case 3:
                dayName = "TUE";
                break;
            case 4:
                dayName = "WED";
                break;
            case 5:
                dayName = "THU";
                break;
            case 6:
                dayName = "FRI";
                break;
            case 7:
                dayName = "SAT";
                break;
            default:
                dayName = "";
                break;
        }
        this.paint.setTextSize(this.item.getFont_size());
        canvas.save();
        canvas.translate(((float) this.width) * this.horizontalRatio, ((float) this.height) * this.verticalRatio);
        Rect rect = new Rect();
        this.paint.getTextBounds(dayName, 0, dayName.length(), rect);
        // Text is measured at the unscaled font size, and only the offsets are multiplied by
        // scale.
        float dayX = ((float) ((-rect.width()) / 2)) * this.scale;
        // Example: number_distance 100, scale 1.5 and text height 30 give 150 + 30 + 7 = 187 below
        // the centre.
        float dayY = ((float) this.item.getNumber_distance()) * this.scale + ((float) rect.height()) + 7.0f;
        canvas.drawText(dayName, dayX, dayY, this.paint);

        Rect dateRect = new Rect();
        // The date is drawn 10 units larger than the weekday, 14 px below the weekday's baseline
        // plus its own height.
        this.paint.setTextSize((float) (this.item.getFont_size() + 10));
        String format = String.format("%02d", new Object[]{Integer.valueOf(dayOfMonth)});
        this.paint.getTextBounds(format, 0, format.length(), dateRect);
        canvas.drawText(format, ((float) ((-dateRect.width()) / 2)) * this.scale, dayY + ((float) dateRect.height()) + 14.0f, this.paint);
        canvas.restore();
    }
}
