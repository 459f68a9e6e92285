/*
 * Keeps the pager and the tab strip's look in step. Selecting a tab moves the main pager to that
 * position and restyles the tab's custom view as selected, and unselecting restores the plain
 * style.
 */
package app.live.wallpaper.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final MainTabsFragment owner;

    public TabSelectionListener(MainTabsFragment mainTabsFragment) {
        this.owner = mainTabsFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Relies on the owner's viewPager being assigned before this listener is registered.
        owner.viewPager.setCurrentItem(tab.getPosition());
        View view = tab.getCustomView();
        // Styling applies only when the custom view itself is a TextView; a custom view that
        // merely contains one keeps its look.
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(18);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.background_main));
            textView.setBackground(owner.getContext().getDrawable(R.drawable.tab_bg));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(16);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(ContextCompat.getColor(owner.getContext(), R.color.unselect_text));
            textView.setBackground(null);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
