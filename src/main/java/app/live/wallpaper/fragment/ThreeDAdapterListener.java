/*
 * Implements the sensor tips dialog listener while holding the 3D wallpaper fragment it was
 * created for.
 */
package app.live.wallpaper.fragment;

import app.rating.SensorTipsDialog;

public final class ThreeDAdapterListener implements SensorTipsDialog.TipsListener {
    public final Wallpaper3dFragment fragment;

    public ThreeDAdapterListener(Wallpaper3dFragment fragment) {
        this.fragment = fragment;
    }
}
