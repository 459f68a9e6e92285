/*
 * Robolectric tests for the home's 3D, live and 4K lists, the hot and clock lists, and the network
 * callbacks beneath them. Home lists are reached through the inner pager of vipFragment, while the
 * others are hosted alone in BaseFragmentActivity. Each list is checked through its RecyclerView
 * after waiting for an item count, and views are measured at 360 × 640 before any view holder is
 * read. Two tests aim at a local MockWebServer: one swaps RetrofitNetwork's static request field
 * and restores it in finally, and the other builds its own LaunRequest.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseFragmentActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.LaunRequest;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.live.wallpaper.data.DataBeanListToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.live.wallpaper.fragment.ClockFragment;
import app.live.wallpaper.fragment.HotFragment;
import app.live.wallpaper.fragment.Wallpaper3dFragment;
import app.wallpaper.adapter.ThreeDWallpaperAdapter;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The wallpaper lists against the server stand-in, and the paging,
 * stored-list fallback, ad-slot and callback rules they rest on.
 */
public class WallpaperListsTest extends AppTestBase {
    /**
     * An empty query map for the direct API calls.
     */
    private static final Map<String, String> NO_PARAMS = Collections.emptyMap();

    @Before
    public void resetState() {
        // Ads on and an empty store for each test, so unlock lists and the stored wallpaper list
        // never carry over between tests.
        GrayStatus.ad_on = true;
        WallpaperDataManager.getInstance().preferences.edit().clear().commit();
    }

    /** Offline view, reload, pages of 20 on scrolling to the end, refresh, lock icons. */
    @Test
    public void threeDTabPagesReloadsAndRefreshes() {
        // Unlocking 3001, the first item, leaves only position 0 without a lock icon.
        unlock("3d_unlock_ids", 3001);
        ConnectivityManager connectivity = (ConnectivityManager) MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the live network info so it can be restored after the offline start.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the first load shows the fail view over an empty list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class).setup().get();
        Wallpaper3dFragment page = (Wallpaper3dFragment) homePage(home, 1);
        View view = page.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_fail).getVisibility());
        RecyclerView list = view.findViewById(R.id.rv_3d);
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        view.findViewById(R.id.tv_reload).performClick();
        // The reload, now online, fills the first page of 20.
        waitForCount(list, 20);
        assertEquals(View.GONE, view.findViewById(R.id.ll_fail).getVisibility());
        // RecyclerView creates view holders only during layout, so the decor view is laid out
        // before lock icons are read.
        layout(home);
        assertEquals(View.GONE, lockOf(list, 0));
        assertEquals(View.VISIBLE, lockOf(list, 1));

        // Each scroll to the end loads the next page: the second page brings the count to 40, and
        // the third adds only 5, ending at id 3045.
        scrollToEnd(home, list, 40);
        scrollToEnd(home, list, 45);
        assertEquals(3045, page.wallpaperAdapter.getItem(44).getId());

        // What the pull-to-refresh layout calls on a pull.
        page.onRefresh();
        // A refresh replaces all 45 items with a fresh first page of 20 that starts again at 3001.
        waitForCount(list, 20);
        assertEquals(3001, page.wallpaperAdapter.getItem(0).getId());
    }

    /** The live tab shows the lighting endpoint's page with its locks. */
    @Test
    public void liveTabShowsLightingPage() {
        // Index 2 of the inner pager, with 2001 as its first, unlocked item.
        assertHomeList(2, R.id.rv_lighting, "lt_unlock_ids", 2001);
    }

    /** The 4K tab shows the 4K endpoint's page with its locks. */
    @Test
    public void fourKTabShowsFourKPage() {
        assertHomeList(3, R.id.rv_4k, "4k_unlock_ids", 4001);
    }

    /** The hot list pages the beauty endpoint; a tap opens the 4K preview with the item. */
    @Test
    public void hotListTapOpensFourKPreview() {
        BaseFragmentActivity host = host(HotFragment.class);
        RecyclerView list = host.fragment.requireView().findViewById(R.id.rv_4k);
        // Waits for 5 items before laying out and tapping position 2, the item with id 6003.
        waitForCount(list, 5);
        layout(host);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(FourKPreViewActivity.class.getName(), preview.getComponent().getClassName());
        FourKWallpaperItem.DataBean item = preview.getParcelableExtra("wallpaper");
        assertEquals(6003, item.getId());
        assertEquals("Galaxy", item.getTitle());
    }

    /** The clock list shows the clock endpoint's items in a three-column grid. */
    @Test
    public void clockListFillsGrid() {
        BaseFragmentActivity host = host(ClockFragment.class);
        RecyclerView list = host.fragment.requireView().findViewById(R.id.rv_clock);
        waitForCount(list, 4);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(5001, ((ClockFragment) host.fragment).adapter.getItem(0).getId());
    }

    /**
     * A non-zero ret shows the fail view (of the clock list too) and leaves the stored list alone;
     * a network error on the first page serves page 0 from the stored list, and later pages come
     * from it too.
     */
    @Test
    public void firstPageFallsBackToStoredListOnlyOnNetworkError() throws Exception {
        // Builds 45 stored wallpapers with ids 9001 to 9045 as JSON text, putting a comma before
        // every id but the first.
        StringBuilder stored = new StringBuilder("[");
        for (int id = 9001; id <= 9045; id++) {
            stored.append(id == 9001 ? "" : ",").append("{\"id\":").append(id).append('}');
        }
        List<ThreeDWallpaperItem.DataBean> wallpapers = new Gson().fromJson(stored + "]", new DataBeanListToken().getType());
        // Saved before any request, so a fallback has something to serve.
        WallpaperDataManager.getInstance().saveWallpapers(wallpapers);
        MockWebServer server = new MockWebServer();
        // Two ret=1 answers, one for the 3D list and one for the clock list.
        server.enqueue(json("{\"ret\":1,\"data\":[]}"));
        server.enqueue(json("{\"ret\":1,\"data\":[]}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // RetrofitNetwork keeps its API in a static field; the test points it at the local server
        // and puts the original back in finally, so later tests reach the usual server.
        Field request = RetrofitNetwork.class.getDeclaredField("request");
        request.setAccessible(true);
        Object real = RetrofitNetwork.INSTANCE.getRequest();
        request.set(null, api(server.url("/").toString()));
        try {
            BaseFragmentActivity host = host(Wallpaper3dFragment.class);
            Wallpaper3dFragment page = (Wallpaper3dFragment) host.fragment;
            waitFor("the fail view", () -> page.failLayout.getVisibility() == View.VISIBLE);
            // A ret error leaves the list empty instead of using the stored list.
            assertEquals(0, page.wallpaperAdapter.getItemCount());
            ClockFragment clock = (ClockFragment) host(ClockFragment.class).fragment;
            waitFor("the clock fail view", () -> clock.failView.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, clock.loadingView.getVisibility());

            // With the server shut down, the reload fails with a network error and falls back to
            // the stored list: first 20 items, then 40 and 45 on scrolling, ending at 9045.
            server.shutdown();
            page.requireView().findViewById(R.id.tv_reload).performClick();
            waitForCount(page.recyclerView, 20);
            assertEquals(View.GONE, page.failLayout.getVisibility());
            assertEquals(9001, page.wallpaperAdapter.getItem(0).getId());
            scrollToEnd(host, page.recyclerView, 40);
            scrollToEnd(host, page.recyclerView, 45);
            assertEquals(9045, page.wallpaperAdapter.getItem(44).getId());
        } finally {
            request.set(null, real);
            server.shutdown();
        }
    }

    /** With an ad interval of 8, positions 8, 17... are ad slots, but only when ads are on. */
    @Test
    public void adSlotsShiftPositionsOnlyWhenAdsOn() {
        ThreeDWallpaperAdapter withAds = new ThreeDWallpaperAdapter(MyApp.instance, true);
        ThreeDWallpaperAdapter notAsked = new ThreeDWallpaperAdapter(MyApp.instance, false);
        GrayStatus.ad_on = false;
        // Built after ad_on is cleared. withAds still shifts although the checks run with ads off,
        // so the switch only counts when an adapter is created.
        ThreeDWallpaperAdapter adsOff = new ThreeDWallpaperAdapter(MyApp.instance, true);
        // An interval of 8 puts ad slots at 8, 17, 26 and so on, and each position drops by the
        // number of slots before it: 7 stays 7, 9 maps to 8, and 18 maps to 18 − 2 = 16.
        assertEquals(7, withAds.getAdjustedPosition(7));
        assertEquals(8, withAds.getAdjustedPosition(9));
        assertEquals(16, withAds.getAdjustedPosition(18));
        assertEquals(18, notAsked.getAdjustedPosition(18));
        assertEquals(18, adsOff.getAdjustedPosition(18));
    }

    /** A body-less answer fails without the stored-list flag, no answer with it; ret != 0 fails a list. */
    @Test
    public void callbacksFlagTheirFailures() throws Exception {
        // Three answers in order: a 404, a ret 2 list, then a closed port after shutdown.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(json("{\"ret\":2,\"data\":[]}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        LaunRequest api = api(server.url("/").toString());
        // Records each callback's outcome in the order it arrives.
        List<Object> heard = new ArrayList<>();
        CommonCallback<ThreeDWallpaperItem> common = new CommonCallback<ThreeDWallpaperItem>() {
            @Override
            public void onResponse(ThreeDWallpaperItem response) {
                heard.add("response");
            }

            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
                heard.add(isNetworkError);
            }
        };
        try {
            api.get4DWallpaper(NO_PARAMS).enqueue(common);
            waitFor("the 404", () -> heard.size() == 1);
            api.listGameCategory(NO_PARAMS).enqueue(new ListCallback<GameListBean>() {
                @Override
                public void onResponse(List<GameListBean> response) {
                    heard.add("list");
                }

                @Override
                public void onFailure(Throwable t) {
                    heard.add("list failure");
                }
            });
            waitFor("the ret 2 answer", () -> heard.size() == 2);
            server.shutdown();
            api.get4DWallpaper(NO_PARAMS).enqueue(common);
            waitFor("the closed port", () -> heard.size() == 3);
            // The 404 fails with isNetworkError false, ret 2 calls the list's onFailure, and the
            // closed port fails with true.
            assertEquals(List.of(false, "list failure", true), heard);
        } finally {
            server.shutdown();
        }
    }

    private static void assertHomeList(int index, int listId, String unlockKey, int firstId) {
        unlock(unlockKey, firstId);
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class).setup().get();
        RecyclerView list = homePage(home, index).requireView().findViewById(listId);
        waitForCount(list, 5);
        layout(home);
        assertEquals(View.GONE, lockOf(list, 0));
        assertEquals(View.VISIBLE, lockOf(list, 1));
    }

    /**
     * Waits until the inner pager exists and the wanted page has its view.
     */
    private static Fragment homePage(FourDActivity home, int index) {
        waitFor("the home's pages", () -> home.vipFragment.pagerAdapter != null
                && home.vipFragment.pagerAdapter.fragments.get(index).getView() != null);
        return home.vipFragment.pagerAdapter.fragments.get(index);
    }

    private static BaseFragmentActivity host(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(MyApp.instance, BaseFragmentActivity.class).putExtra("fragment_key", fragment);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // Fails early if the host did not attach the fragment it was given.
        assertTrue(host.fragment.isAdded());
        return host;
    }

    /**
     * Stores one unlocked id as a JSON array, such as "[3001]".
     */
    private static void unlock(String key, int id) {
        WallpaperDataManager.getInstance().preferences.edit().putString(key, "[" + id + "]").commit();
    }

    /**
     * Scrolls to the last item and lays out, which lets the list load its next page; then waits
     * for the given total.
     */
    private static void scrollToEnd(Activity host, RecyclerView list, int count) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(host);
        waitForCount(list, count);
    }

    private static void waitForCount(RecyclerView list, int count) {
        waitFor(count + " items", () -> list.getAdapter().getItemCount() == count);
    }

    private static int lockOf(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_lock).getVisibility();
    }

    /**
     * Measures the decor view at exactly 360 × 640 and lays it out, so each RecyclerView creates
     * holders for its visible positions.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
    }

    /**
     * A LaunRequest on the given base URL with Gson conversion, whose callbacks are posted to the
     * main looper's Handler.
     */
    private static LaunRequest api(String base) {
        return new Retrofit.Builder().baseUrl(base)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(LaunRequest.class);
    }

    /**
     * A 200 answer with a JSON content type and the given body.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
