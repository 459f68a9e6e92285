/*
 * Toggles the left and right arrow views of a CameraPreviewActivity as its ViewPager scrolls, so
 * the arrows only point to pages that exist. Only onPageScrolled has any effect.
 */
package app.preview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener{

    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the index of the leftmost page in view. Dragging from page 0 to 1 reports 0
        // until page 1 settles. So 0 hides the left arrow, 1 shows both, 2 hides the right, and
        // other indices change nothing.
        if (position == 0){
            activity.leftArrow.setVisibility(View.GONE);
        }else if (position == 1){
            activity.leftArrow.setVisibility(View.VISIBLE);
            activity.rightArrow.setVisibility(View.VISIBLE);
        }else if (position == 2){
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
