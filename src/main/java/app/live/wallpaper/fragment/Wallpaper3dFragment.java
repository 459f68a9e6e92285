/*
 * Shows a grid of 3D wallpapers fetched from a remote service in pages of 20. Fetched items are
 * merged into a stored list, and each item is marked locked unless its id is in a stored unlock
 * set. onActivityCreated wires the views, seeds the stored list from a bundled asset when it is
 * empty, and starts the first request if a network is available. requestPage and showItems share
 * currentPage and fromCache. A success shows the items and advances the page, while a failed first
 * page may fall back to the stored list, after which load-more reads locally. Pull to refresh
 * resets both fields.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.wallpaper.adapter.ThreeDWallpaperAdapter;
import app.rating.SensorTipsDialog;
import app.live.wallpaper.data.DataBeanListToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.live.wallpaper.view.SpaceItemDecoration;
import app.common.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class Wallpaper3dFragment extends BaseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
    public LoadMoreRecyclerView recyclerView;
    public ThreeDWallpaperAdapter wallpaperAdapter;
    /**
     * Read once from storage during setup. showItems locks every item whose id is not in this set,
     * so it must be filled before any page is shown.
     */
    public Set<Integer> unlockedIds;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set once during setup from the network check and read only by the reload button to choose
     * which retry event to log.
     */
    public int reloadState;
    private static final String KEY_IS_VIP_USER = "is_vip_user";
    public boolean isVip = false;
    public SensorTipsDialog sensorDialog;
    public FrameLayout includeLayout;

    public static Wallpaper3dFragment newInstance(boolean isVip) {
        Wallpaper3dFragment wallpaperFragment = new Wallpaper3dFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_VIP_USER, isVip);
        wallpaperFragment.setArguments(bundle);
        return wallpaperFragment;
    }

    /**
     * Becomes true after a failed first request is answered from the stored list. Later load-more
     * calls then page through that list instead of the network.
     */
    public boolean fromCache = false;
    /**
     * Counts pages already shown. Requests send currentPage + 1, so the first request asks for
     * page 1.
     */
    public int currentPage = 0; // start from 0

    @Override
    public void onLoadMore() {
        // In cache mode no request is made; the next 20-item slice of the stored list is shown
        // directly.
        if (fromCache) {
            showItems(getPageItems(currentPage));
        } else {
            EventTracker.getInstance().logEvent("service_3d_interface_pagination_loading");
            requestPage();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the page and leaving cache mode makes the next response replace the grid
        // rather than append to it.
        currentPage = 0;
        fromCache = false;
        recyclerView.setHasLoadAll(false);
        EventTracker.getInstance().logEvent("service_3d_interface_pull_refresh");
        requestPage();
    }

    /**
     * Example with 45 stored wallpapers: page 2 gives start 40 and end 60, clamped to 45, so 5
     * items are returned. Page 3 starts at 60, past the size, so the result is empty.
     */
    public final List<ThreeDWallpaperItem.DataBean> getPageItems(int page) {
        List<ThreeDWallpaperItem.DataBean> wallpapers = WallpaperDataManager.getInstance().getWallpapers();
        int start = page * 20;
        int end;
        if (start >= wallpapers.size()) {
            return Collections.emptyList();
        }
        end = start + 20;
        if (end > wallpapers.size()) {
            end = wallpapers.size();
        }
        return wallpapers.subList(start, end);
    }

    public final void showItems(List<ThreeDWallpaperItem.DataBean> dataList) {
        if (dataList == null) {
            dataList = Collections.emptyList();
        }
        for (ThreeDWallpaperItem.DataBean itemBean : dataList) {
            // Lock state is recomputed from the unlock set every time a page is shown.
            itemBean.setLock(!unlockedIds.contains(itemBean.getId()));
        }

        // The first page replaces the grid and hides the loading and failure screens; later pages
        // append.
        if (currentPage == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            wallpaperAdapter.setItems(dataList);
        } else {
            wallpaperAdapter.addItems(dataList);
        }

        boolean emptyPage = false;
        // An empty page marks the list fully loaded and leaves currentPage unchanged, so page
        // events count only pages that had items.
        if (dataList.size() == 0) {
            recyclerView.setHasLoadAll(true);
            emptyPage = true;
        }
        recyclerView.notifyLoadComplete(dataList.size());
        if (!emptyPage) {
            currentPage++;
            // currentPage is incremented first, so the first page logs show_3d_page_1.
            EventTracker.getInstance().logEvent("show_3d_page_" + currentPage);
        }
    }

    public final void requestPage() {
        EventTracker.getInstance().logEvent("service_3d_interface_total");
        // A missing network is only logged; the request is still sent, and its failure is handled
        // in onFailure.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            EventTracker.getInstance().logEvent("service_3d_network_anomaly");
        }
        Map<String, String> map = new HashMap<>();
        map.put("packageName", getContext().getPackageName());
        map.put("versionCode", AppUtils.getVersionCode(getContext()));
        map.put("pageSize", Integer.toString(20));
        map.put("page", Integer.toString(currentPage + 1));
        map.put("tm", "" + System.currentTimeMillis());
        // The signature is computed over the map as built so far, so it must be added last and
        // does not cover itself.
        map.put("sign", SecurityMgr.mdEncryption(getContext(), map));
        RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(map).enqueue(new CommonCallback<ThreeDWallpaperItem>() {
            @Override
            public void onResponse(ThreeDWallpaperItem response) {
                // A non-zero ret goes to onFailure with isNetworkError false, so it never triggers
                // the stored-list fallback.
                if (response.getRet() != 0) {
                    onFailure(new Throwable(), false);
                    return;
                }
                List<ThreeDWallpaperItem.DataBean> originList = response.getData();
                List<ThreeDWallpaperItem.DataBean> resultList = WallpaperDataManager.getInstance().getWallpapers();
                // Each received item replaces an equal stored one in place or is appended, and the
                // merged list is saved. Nothing is merged when either list is empty. The grid
                // still shows only the received items.
                if (!CollectionUtils.isEmpty(resultList) && !CollectionUtils.isEmpty(originList)) {
                    for (ThreeDWallpaperItem.DataBean bean : originList) {
                        int index = resultList.indexOf(bean);
                        if (index > -1) {
                            resultList.set(index, bean);
                        } else {
                            resultList.add(bean);
                        }
                    }
                    WallpaperDataManager.getInstance().saveWallpapers(resultList);
                }
                showItems(originList);
            }

            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
                if (AppUtils.isNetworkAvailable(getContext())) {
                    EventTracker.getInstance().logEvent("service_3d_interface_request_failed");
                }
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
                if (currentPage == 0) {
                    EventTracker.getInstance().logEvent("first_open_3d_request_fail");
                    List<ThreeDWallpaperItem.DataBean> localList = null;
                    // On the first page, only a network error may fall back to the first slice of
                    // the stored list.
                    if (isNetworkError) {
                        localList = getPageItems(currentPage);
                    }
                    if (CollectionUtils.isEmpty(localList)) {
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);
                        // The failure screen appears only if the loading screen was showing, as on
                        // first load or after reload. A failed pull to refresh leaves the failure
                        // screen hidden.
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            failLayout.setVisibility(View.VISIBLE);
                        } else {
                            failLayout.setVisibility(View.GONE);
                        }
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        fromCache = true;
                        showItems(localList);
                    }
                } else {
                    // Failures on later pages only flag a load error on the list.
                    recyclerView.setLoadError(true);
                }
            }
        });
    }

    public final void showTipBanner() {
        // The banner needs the remote flag, a stored record of a watched reward and ads not being
        // disabled. This method only ever shows it, never hides it.
        if (GrayStatus.tip_banner_show_control) {
            boolean watchedReward = WallpaperDataManager.getInstance().preferences.getBoolean("has_watched_reward", false);
            if (watchedReward && !AppUtils.isAdFree()) {
                includeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isVip = args.getBoolean(KEY_IS_VIP_USER);
        }
        EventTracker.getInstance().logEvent("homepage_show");
        // Views are looked up only when external storage is mounted, matching onCreateView, which
        // inflates the grid layout only in that case. Otherwise no field is set.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            refreshLayout = findViewSafely(R.id.refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.green);
            refreshLayout.setOnRefreshListener(this);
            // Pull to refresh stays disabled until showItems displays a first page or onFailure
            // gives up.
            refreshLayout.setEnabled(false);
            recyclerView = findViewSafely(R.id.rv_3d);
            loadingLayout = findViewSafely(R.id.ll_loading);
            failLayout = findViewSafely(R.id.ll_fail);
            includeLayout = findViewSafely(R.id.include_layout);

            findViewSafely(R.id.tv_sensor_error).setOnClickListener(this);
            findViewSafely(R.id.tv_reload).setOnClickListener(this);

            View titleView = findViewSafely(R.id.wallpaper_3d_title);
            titleView.setVisibility(getContext().getPackageName().equals("com.hotwallpaper3d.hd.light") ? View.VISIBLE : View.GONE);

            showTipBanner();

            sensorDialog = new SensorTipsDialog(getContext());
            sensorDialog.listener = new ThreeDAdapterListener(this);
            wallpaperAdapter = new ThreeDWallpaperAdapter(getContext(), isVip);
            wallpaperAdapter.listener = new ThreeDClickListener(this);
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8)));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    getResources().getInteger(R.integer.fragment_item_index)));
            recyclerView.setAdapter(wallpaperAdapter);
            recyclerView.setOnLoadMoreListener(this);
            addScrollTracking(recyclerView, "3d");
            // Must be filled before the first request can reach showItems.
            unlockedIds = new HashSet<>(WallpaperDataManager.getInstance().getUnlockIds("3d_unlock_ids"));

            // When nothing is stored yet, the bundled asset is read whole, decrypted and parsed.
            // Any exception is printed, and if no list results, nothing is saved.
            if (CollectionUtils.isEmpty(WallpaperDataManager.getInstance().getWallpapers())) {
                List<ThreeDWallpaperItem.DataBean> list = new ArrayList<>();
                String content = "";
                try (InputStream inputStream = getContext().getAssets().open("threed_list.json")) {
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    content = new String(buffer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The bundled wallpaper list is stored encrypted
                String result = null;
                try {
                    result = AppUtils.decrypt(content, "YOUR_SECRET_KEY1", "YOUR_SECRET_KEY2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    list = new Gson().fromJson(result, new DataBeanListToken().getType());
                }
                if (!CollectionUtils.isEmpty(list)) {
                    WallpaperDataManager.getInstance().saveWallpapers(list);
                }
            }

            // With a network, the loading screen shows and page 1 is requested. Without one, the
            // failure screen shows and only the reload button starts a request.
            if (AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                reloadState = 100001;
                requestPage();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                reloadState = 100002;
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with request code 8 re-runs the banner check.
        if (requestCode == 8) {
            showTipBanner();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sensor_error:
                if (sensorDialog != null) {
                    sensorDialog.show();
                }
                break;
            case R.id.tv_reload:
                EventTracker.getInstance().logEvent("homepage_reload_click");
                // Chooses the retry event from the state recorded at setup.
                if (reloadState == 100001) {
                    EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
                } else if (reloadState == 100002) {
                    EventTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
                }
                // Showing the loading screen first lets a repeated first-page failure bring the
                // failure screen back in onFailure; the request reuses the current currentPage.
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                requestPage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without mounted external storage a different layout is shown, and onActivityCreated
        // skips all setup.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return inflater.inflate(R.layout.fragment_3d, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }
}
