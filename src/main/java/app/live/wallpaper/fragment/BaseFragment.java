/*
 * Shared base for the wallpaper list fragments. It offers a view lookup that returns null instead
 * of throwing, and a scroll listener that sends analytics events. A subclass calls
 * addScrollTracking with its list and a type string, which picks the event names. scrollThreshold
 * is the per-callback scroll distance above which a scroll counts as an up or down slide.
 */
package app.live.wallpaper.fragment;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;
import app.analytics.EventLogger;

public abstract class BaseFragment extends Fragment {
    /**
     * Pixel distance that one onScrolled delta must exceed, in either direction, before a slide
     * event is logged.
     */
    public int scrollThreshold = 100;

    /**
     * Any exception, such as getView() returning null before the view exists or after it is
     * destroyed, is printed and turned into null. Callers must therefore check the result. The
     * generic type is inferred from the assignment, so a wrong type fails only at the call site.
     */
    public <T extends View> T findViewSafely(int id) {
        try {
            return getView().findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addScrollTracking(RecyclerView recyclerView, String type) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One slide event is sent per finished scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventLogger.getInstance().logEvent("feed_page_slide");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each onScrolled call carries only the delta since the last call, so a threshold
                // of 100 turns dy -150 into an up slide, 150 into a down slide and 50 into
                // nothing. Types other than 3d, 4k and lighting only reach Log.e.
                if (dy < (-BaseFragment.this.scrollThreshold)) {
                    Log.e("BaseFragment", "" + dy);
                    if (type.equals("3d")) {
                        AppUtils.logEvent("wallpaper3d_page_up_slide", "wallpaper3d_page_up_slide");
                    } else if (type.equals("4k")) {
                        AppUtils.logEvent("wallpaper4k_page_up_slide", "wallpaper4k_page_up_slide");
                    } else if (type.equals("lighting")) {
                        AppUtils.logEvent("wallpaperlive_page_up_slide", "wallpaperlive_page_up_slide");
                    }
                } else if (dy > BaseFragment.this.scrollThreshold) {
                    Log.e("BaseFragment", "" + dy);
                    if (type.equals("3d")) {
                        AppUtils.logEvent("wallpaper3d_page_down_slide", "wallpaper3d_page_down_slide");
                    } else if (type.equals("4k")) {
                        AppUtils.logEvent("wallpaper4k_page_down_slide", "wallpaper4k_page_down_slide");
                    } else if (type.equals("lighting")) {
                        AppUtils.logEvent("wallpaperlive_page_down_slide", "wallpaperlive_page_down_slide");
                    }
                }
            }
        });
    }
}
