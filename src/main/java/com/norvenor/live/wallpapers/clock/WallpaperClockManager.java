/*
 * Draws a clock wallpaper onto a SurfaceHolder: applyItem turns a ClockWallpaperItem into a
 * renderer, and a main-thread Runnable locks the surface, lets the renderer draw, posts the frame
 * and reschedules itself every 100 ms. The item is shared through the static currentItem and a
 * JSON copy in default preferences; applyWallpaper writes both and opens the live wallpaper
 * picker, and the preference listener reapplies currentItem when that key changes. release ends
 * the loop and recycles the renderer's bitmaps.
 */
package com.norvenor.live.wallpapers.clock;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import app.clock.ClockWallpaperView;
import app.clock.WeekdayClockView;
import app.clock.DayOfMonthClockView;

public class WallpaperClockManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences preferences;
    public SurfaceHolder surfaceHolder;
    public ClockWallpaperView renderer;

    /**
     * 0 means the size is still unknown; the first draw then reads it from the surface frame,
     * unless onSurfaceChanged in the service has already set it.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight;

    /**
     * Static, so every manager in the process sees the item most recently applied or loaded.
     */
    public static ClockWallpaperItem currentItem;
    public Handler handler = new Handler(Looper.getMainLooper());


    public WallpaperClockManager(Context context, boolean isPreview) {
        super(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public final void applyItem(ClockWallpaperItem item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getType())) {
                // The existing renderer, if any, receives the new item first; for "native" and any
                // unrecognised type it stays the active renderer.
                if (renderer != null) {
                    renderer.setItem(item);
                }
                if (!item.getType().equals("native")) {
                    if (item.getType().equals("common")) {
                        renderer = new ClockWallpaperView(context, item);
                    } else if (item.getType().equals("right_date")) {
                        renderer = new DayOfMonthClockView(context, item);
                    } else if (item.getType().equals("down_date")) {
                        renderer = new WeekdayClockView(context, item);
                    }
                }
                // A renderer created before the surface size is known is sized later by the draw
                // loop or by onSurfaceChanged.
                if (surfaceWidth != 0 && renderer != null) {
                    renderer.setSize(surfaceWidth, surfaceHeight);
                }

                scheduleDraw();
            }
        }
    }

    /**
     * Setting handler to null makes every later scheduleDraw return at once, so the loop cannot
     * restart on this manager.
     */
    public void release() {
        if (preferences != null)
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        if (handler != null) {
            handler.removeCallbacks(drawRunnable);
            handler = null;
        }
        surfaceHolder = null;
        if (renderer != null) {
            if (renderer.backgroundBitmap != null)
                renderer.backgroundBitmap.recycle();

            if (renderer.dialBitmap != null)
                renderer.dialBitmap.recycle();

            if (renderer.secondHandBitmap != null)
                renderer.secondHandBitmap.recycle();

            if (renderer.minuteHandBitmap != null)
                renderer.minuteHandBitmap.recycle();

            if (renderer.hourHandBitmap != null)
                renderer.hourHandBitmap.recycle();
        }
        renderer = null;
    }

    public final void scheduleDraw() {
        if (handler == null)
            return;
        // Removing the pending callback first keeps at most one draw queued, however often this is
        // called.
        handler.removeCallbacks(drawRunnable);
        handler.postDelayed(drawRunnable, 100);
    }

    public final Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (WallpaperClockManager.this) {
                if (surfaceHolder != null) {
                    Canvas canvas = null;
                    try {
                        if (surfaceWidth == 0) {
                            surfaceWidth = surfaceHolder.getSurfaceFrame().width();
                            surfaceHeight = surfaceHolder.getSurfaceFrame().height();
                            // Before the first item is applied there is no renderer to size yet.
                            if (renderer != null) {
                                renderer.setSize(surfaceWidth, surfaceHeight);
                            }
                        }
                        canvas = surfaceHolder.lockCanvas();
                        // Nothing is drawn while the canvas, renderer or size is missing, but the
                        // loop still reschedules below.
                        if (canvas != null && renderer != null && surfaceWidth != 0) {
                            renderer.draw(canvas);
                        }
                    } finally {
                        try {
                            // The canvas is posted only if it was locked and the surface is still
                            // valid; an exception while posting is printed instead of ending the
                            // loop.
                            if (canvas != null)
                                if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Rescheduling happens even when the holder is null, so the loop keeps ticking
                // until release drops the handler.
                scheduleDraw();
            }
        }
    };

    public void applyWallpaper(ClockWallpaperItem item) {
        currentItem = item;
        Gson gson = new Gson();
        String serializedItem = gson.toJson(item);
        // Writing this key fires onSharedPreferenceChanged in registered managers, which apply the
        // currentItem set just above.
        preferences.edit().putString("wallpaper_image_clock_applied", serializedItem).apply();
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            // With more than one activity for the change action, the intent is aimed at one picker
            // class; otherwise it goes out unchanged.
            if (info.size() > 1)
                intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, WallpaperClockService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Throwable e) {
            Toast.makeText(context, "Your device doesn't support this feature!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "wallpaper_image_clock_applied":
                if (currentItem != null) {
                    applyItem(currentItem);
                }
                break;
        }
    }


}
