/*
 * Builds the main tabbed screen. Once the activity exists, it picks a list of page fragments by
 * comparing the app's package name, puts them in a ViewPager with titled custom tab views, and
 * selects a starting page. The VIP flag from the arguments is passed to each page except the
 * camera page. A tab tap reaches trackTabClick through TabSelectionListener and a swipe reaches it
 * through TabPageListener. Both listeners hold this fragment and read its public viewPager.
 * setCurrentPage may be called before the pager exists; the page is then stored and applied during
 * setup.
 */
package app.live.wallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvenor.live.wallpapers.fragment.CameraFragment;

import java.util.ArrayList;

import app.wallpaper.adapter.TabFragmentAdapter;
import app.analytics.EventTracker;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class MainTabsFragment extends BaseFragment {
    /**
     * Null until onActivityCreated finds it. TabSelectionListener dereferences it, so that
     * listener is attached only after this is set.
     */
    public ViewPager viewPager;
    public TabFragmentAdapter pagerAdapter;
    /**
     * -1 means no page was requested before the pager existed.
     */
    public int pendingPage = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    /**
     * Switches without animation once the pager is ready. Otherwise it remembers the page, which
     * onActivityCreated then uses instead of the package default.
     */
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
        } else {
            pendingPage = page;
        }
    }

    /**
     * Event names depend only on the position, not on which fragment sits there: in the fallback
     * list position 0 is the camera page, yet it logs click_3d. Positions above 3 log nothing.
     */
    public final void trackTabClick(int position) {
        if (position == 0) {
            EventTracker.getInstance().logEvent("click_3d");
        } else if (position == 1) {
            EventTracker.getInstance().logEvent("click_clock");
        } else if (position == 2) {
            EventTracker.getInstance().logEvent("click_live");
        } else if (position == 3) {
            EventTracker.getInstance().logEvent("click_4k");
        }
    }

    private static final String KEY_IS_VIP_USER = "is_vip_user";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isVip = false;
        Bundle args = getArguments();
        if (args != null) {
            isVip = args.getBoolean(KEY_IS_VIP_USER);
        }

        // An adapter that already has pages means setup has already run, so returning here avoids
        // building a second set of pages and listeners.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            return;
        }
        boolean isGamePackage = "com.parallax.live3d.wallpapers.hd.game.android".equals(
                getContext().getPackageName());

        // The branch fixes both the number and the order of pages: two under the second package
        // name checked, four in every other case.
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (isGamePackage) {
            fragments.add(Wallpaper3dFragment.newInstance(isVip));
            fragments.add(LightingFragment.newInstance(isVip));
            fragments.add(FourKFragment2.newInstance(isVip));
            fragments.add(SettingsFragment.newInstance(isVip));
        } else if ("com.hotwallpaper3d.hd.light".equals(
                getContext().getPackageName())) {
            Fragment fragment = new HotFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_IS_VIP_USER, isVip);
            fragment.setArguments(bundle);
            fragments.add(fragment);

            fragments.add(FourKFragment2.newInstance(isVip));
        } else if ("com.funny.technology.dimensional".equals(
                getContext().getPackageName())) {
            fragments.add(Wallpaper3dFragment.newInstance(isVip));
            Fragment fragment = new ClockFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_IS_VIP_USER, isVip);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            fragments.add(LightingFragment.newInstance(isVip));
            fragments.add(FourKFragment2.newInstance(isVip));
        } else {
            fragments.add(new CameraFragment());
            fragments.add(Wallpaper3dFragment.newInstance(isVip));
            fragments.add(LightingFragment.newInstance(isVip));
            fragments.add(FourKFragment2.newInstance(isVip));
        }

        String[] tabs = getResources().getStringArray(R.array.tab_titles);
        TabLayout tabLayout = findViewSafely(R.id.tabLayout);
        viewPager = findViewSafely(R.id.viewpager);
        // Titles come from a resource array that is separate from the page list, so titles and
        // pages match only by index.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, tabs);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page fragment alive while switching, so none
        // is rebuilt on return.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        {
            // Loops over the titles rather than the pages. getTabAt returns null when there are
            // more titles than pages, and the null check skips those.
            for (int i = 0; i < tabs.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    View view = LayoutInflater.from(
                            getContext()).inflate(R.layout.item_wp_tab, null);
                    TextView tabTextView = view.findViewById(R.id.tab_item_textview);
                    tabTextView.setText(tabs[i]);
                    tab.setCustomView(view);
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));

        // Example: under the second package name there are only two pages, so page 1 is the second
        // one. In the fallback list, page 1 skips the camera page.
        int defaultPage = 0;
        String pkg = getContext().getPackageName();
        if (pkg.equals("com.parallax.live3d.wallpapers.hd.game.android")||pkg.equals("com.funny.technology.dimensional")) {
            defaultPage = 0;
        } else {
            defaultPage = 1;
        }
        if (pendingPage != -1) {
            // maybe called before onCreateView
            defaultPage = pendingPage;
        }
        viewPager.setCurrentItem(defaultPage);
        trackTabClick(defaultPage);

        // Attached only after the initial setCurrentItem, so the starting page is logged once by
        // the explicit trackTabClick above and not again by this listener.
        viewPager.addOnPageChangeListener(new TabPageListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
