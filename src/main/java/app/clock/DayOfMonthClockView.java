/*
 * Adds the zero-padded day of the month to each frame. It is drawn after the hands,
 * number_distance * scale to the right of the view's horizontal middle, at the dial's height.
 */
package app.clock;

import android.content.Context;
import android.graphics.Canvas;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.Calendar;

public class DayOfMonthClockView extends ClockWallpaperView {
    public DayOfMonthClockView(Context context, ClockWallpaperItem clockWallpaperItem) {
        super(context, clockWallpaperItem);
    }

    @Override
    public void drawExtras(Canvas canvas) {
        String format = String.format("%02d", this.calendar.get(Calendar.DAY_OF_MONTH));
        this.paint.setTextSize(this.item.getFont_size());
        canvas.save();
        // Uses width / 2 rather than horizontalRatio, so the day stays at the view's middle even
        // when the dial is off-centre.
        canvas.translate((float) (this.width / 2), ((float) this.height) * this.verticalRatio);
        // Both offsets are multiplied by scale, but the font size set above is not.
        canvas.drawText(format, ((float) this.item.getNumber_distance()) * this.scale, ((float) (this.item.getFont_size() / 2)) * this.scale, this.paint);
        canvas.restore();
    }
}
