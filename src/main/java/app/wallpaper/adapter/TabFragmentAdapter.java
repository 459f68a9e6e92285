/*
 * Pages through a fixed list of fragments in a ViewPager, with optional tab titles passed
 * alongside.
 */
package app.wallpaper.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public String[] titles;

    public TabFragmentAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    public TabFragmentAdapter(FragmentManager manager, List<Fragment> fragments, String[] titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    // page count
    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every tab shows an empty label.
        if (titles == null) return "";
        // When titles are given, the array needs at least getCount() entries, or a position past
        // its end throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
