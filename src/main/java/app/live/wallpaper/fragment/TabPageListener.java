/*
 * Forwards each page selection of the main pager to the owner's trackTabClick, so swiping logs the
 * same event as tapping; scroll callbacks are ignored.
 */
package app.live.wallpaper.fragment;

import androidx.viewpager.widget.ViewPager;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    public final MainTabsFragment owner;

    public TabPageListener(MainTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        owner.trackTabClick(position);
    }
}
