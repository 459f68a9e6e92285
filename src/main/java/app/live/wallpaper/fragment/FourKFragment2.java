/*
 * Shows 4K wallpapers in a paged grid, fetched 20 at a time by a signed request, with a locally
 * stored full list as fallback. Setup seeds that stored list from a bundled, decrypted asset when
 * it is empty or incomplete, then starts loadData if the network is up. Each successful reply is
 * merged into the stored list and the fetched page is shown. If the first page fails and the
 * callback allows the cache, showingCache switches paging to slices of the stored list via
 * getPageData until a refresh. pageIndex is shared by the request, the failure path and showData,
 * and analytics events are logged along each path.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.wallpaper.adapter.FourKWallpaperAdapter;
import app.live.wallpaper.data.FourKTypeToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.live.wallpaper.view.SpaceItemDecoration;
import app.common.AppUtils;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class FourKFragment2 extends BaseFragment implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public FourKWallpaperAdapter adapter;
    public int pageIndex = 0;
    /**
     * True after a failed first load was filled from the stored list; while set, onLoadMore pages
     * that list instead of the network. Only onRefresh clears it.
     */
    public boolean showingCache = false;
    public boolean isVipUser = false;
    /**
     * Set only during setup: 100001 when the first load started with a network, 100002 when it was
     * skipped without one. onClick picks its retry event from it.
     */
    public int loadState;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout failView;
    public LoadMoreRecyclerView loadMoreRecyclerView;

    /**
     * Ids from "4k_unlock_ids"; showData locks each item whose id is absent.
     */
    public Set<Integer> unlockedIds;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }

        String state = Environment.getExternalStorageState();
        // onCreateView inflated the no-sdcard layout in this case, so setup stops here and the
        // view fields stay null.
        if (!Environment.MEDIA_MOUNTED.equals(state)){
            return;
        }

        refreshLayout = findViewSafely(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Refresh stays disabled until showData or the first-page failure path enables it.
        refreshLayout.setEnabled(false);
        loadMoreRecyclerView = findViewSafely(R.id.rv_4k);
        loadingView = findViewSafely(R.id.ll_loading);
        failView = findViewSafely(R.id.ll_fail);
        // The reload button on the fail view retries through onClick.
        findViewSafely(R.id.tv_reload).setOnClickListener(this);
        EventTracker.getInstance().logEvent("wallpaper_4k_page_show_retry");
        adapter = new FourKWallpaperAdapter(getContext(), isVipUser);
        adapter.listener = new FourKClickListener(this);
        loadMoreRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0F)));
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.fragment_item_index)));
        loadMoreRecyclerView.setAdapter(adapter);
        loadMoreRecyclerView.setOnLoadMoreListener(this);

        addScrollTracking(loadMoreRecyclerView, "4k");

        unlockedIds = new HashSet<>(WallpaperDataManager.getInstance().getUnlockIds(
                "4k_unlock_ids"));
        List<FourKWallpaperItem.DataBean> dataList = WallpaperDataManager.getInstance()
                .getFourKList();
        // The bundled asset list is loaded when the local list is empty, or when its first item
        // lacks a thumbnail or a preview.
        if (CollectionUtils.isEmpty(dataList)
                || (TextUtils.isEmpty(dataList.get(0).getThumbnail())
                || TextUtils.isEmpty(dataList.get(0).getPreview()))) {
            // When decryption throws, assetList becomes an empty list, so the parse is skipped and
            // nothing is saved; after a successful decrypt assetList is still null, which is what
            // triggers the parse.
            String text = AppUtils.readAsset(getContext(), "fourk_list.json");
            List<FourKWallpaperItem.DataBean> assetList = null;
            try {
                text = AppUtils.decrypt(text, "<asset-key>", "<asset-iv>");
            } catch (Exception e) {
                e.printStackTrace();
                assetList = new ArrayList<>();
            }
            if (assetList == null) {
                assetList = new Gson().fromJson(text, new FourKTypeToken().getType());
            }
            // Only a non-empty parse replaces the stored list, so an empty or unreadable asset
            // keeps whatever was stored before.
            if (!CollectionUtils.isEmpty(assetList)){
                WallpaperDataManager.getInstance().saveFourKList(assetList);
            }
        }

        if (AppUtils.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            loadState = 100001;
            loadData();
        } else {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
            loadState = 100002;
            EventTracker.getInstance().logEvent("reload_fail_page_show_net_no");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Retry shows the spinner, hides the fail view and reloads page pageIndex + 1. The retry
        // event follows loadState from setup, not the network state at the time of the click.
        if (v.getId() == R.id.tv_reload) {
            if (loadState == 100001) {
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok_retry");
            } else if (loadState == 100002) {
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no_retry");
            }
            EventTracker.getInstance().logEvent("homepage_reload_click");
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            view = inflater.inflate(R.layout.fragment_4k, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
        return view;
    }

    @Override
    public void onLoadMore() {
        // After a cache fallback, further pages come from the stored list in slices of 20 and no
        // request is sent.
        if (showingCache) {
            List<FourKWallpaperItem.DataBean> pageData = getPageData(pageIndex);
            showData(pageData);
        } else {
            EventTracker.getInstance().logEvent("service_4k_interface_pagination_loading");
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and leaves cache mode, so the reply replaces the grid and later pages come
        // from the network again.
        pageIndex = 0;
        showingCache = false;
        loadMoreRecyclerView.setHasLoadAll(false);
        EventTracker.getInstance().logEvent("service_4k_interface_pull_refresh");
        loadData();
    }

    /**
     * Returns the 20-item slice of the stored list for the given page, or an empty list once from
     * reaches the end. Example: with 45 stored items, page 2 gives from 40 and to 60, clamped to
     * 45, so items 40 to 44. The result is a subList view of the list getFourKList returned.
     */
    public final List<FourKWallpaperItem.DataBean> getPageData(int pageIndex) {
        List<FourKWallpaperItem.DataBean> dataList = WallpaperDataManager.getInstance()
                .getFourKList();
        int from = pageIndex * 20;
        if (from >= dataList.size()) {
            return Collections.emptyList();
        }
        int to = from + 20;
        to = (to > dataList.size()) ? dataList.size() : to;
        return dataList.subList(from, to);
    }

    /**
     * A null list counts as empty. An empty page, whether from the network or from getPageData,
     * marks the grid fully loaded.
     */
    public final void showData(List<FourKWallpaperItem.DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        for (FourKWallpaperItem.DataBean item : items) {
            // An item is locked exactly when its id is not in unlockedIds.
            item.setLock(!unlockedIds.contains(item.getId()));
        }

        // The first page ends the loading state and replaces the adapter items; later pages are
        // appended.
        if (pageIndex == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            loadMoreRecyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        if (items.size() == 0) {
            loadMoreRecyclerView.setHasLoadAll(true);
        }
        loadMoreRecyclerView.notifyLoadComplete(items.size());
        // pageIndex advances only on a non-empty page, and the event name carries the new count,
        // so the first page logs "show_4k_page_1".
        if (items.size() > 0) {
            pageIndex++;
            EventTracker.getInstance().logEvent("show_4k_page_" + pageIndex);
        }
    }

    /**
     * Logs a request event, plus a network-anomaly event when offline, but sends the request
     * either way. The query is the same signed 20-per-page map for page pageIndex + 1, with "sign"
     * added last.
     */
    public final void loadData() {
        EventTracker.getInstance().logEvent("service_4k_interface_total");
        if (!AppUtils.isNetworkAvailable(getContext())) {
            EventTracker.getInstance().logEvent("service_4k_network_anomaly");
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("packageName", getContext().getPackageName());
        maps.put("versionCode", AppUtils.getVersionCode(getContext()));
        maps.put("pageSize", Integer.toString(20));
        maps.put("page", Integer.toString(pageIndex + 1));
        long tm = System.currentTimeMillis();
        maps.put("tm", tm + "");
        String sign = SecurityMgr.mdEncryption(getContext(), maps);
        maps.put("sign", sign);
        RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(maps)
                .enqueue(new CommonCallback() {
                    @Override
                    public void onResponse(Object response) {
                        FourKWallpaperItem wallpaperItem = (FourKWallpaperItem) response;
                        // A non-zero ret goes through onFailure with failureUseCache false, so it
                        // never falls back to the stored list.
                        if (wallpaperItem.getRet() != 0) {
                            onFailure(new Throwable(), false);
                            return;
                        }
                        List<FourKWallpaperItem.DataBean> dataList = wallpaperItem.getData();
                        List<FourKWallpaperItem.DataBean> localData = WallpaperDataManager
                                .getInstance().getFourKList();
                        // Each fetched item replaces an equal stored one or is appended, and the
                        // merged list is saved; for example stored [A, B] and fetched [B2, C],
                        // with B2 equal to B, save [A, B2, C]. Nothing is saved if either list is
                        // empty, and only the fetched page is shown.
                        if (!CollectionUtils.isEmpty(localData)
                                && !CollectionUtils.isEmpty(dataList)) {
                            for (FourKWallpaperItem.DataBean item : dataList) {
                                int index = localData.indexOf(item);
                                if (index > -1) {
                                    //覆盖更新
                                    localData.set(index, item);
                                } else {
                                    //新增数据
                                    localData.add(item);
                                }
                            }
                            //更新本地数据
                            WallpaperDataManager.getInstance().saveFourKList(localData);
                        }
                        showData(dataList);
                    }

                    @Override
                    public void onFailure(Throwable t, boolean failureUseCache) {
                        if (AppUtils.isNetworkAvailable(getContext())) {
                            EventTracker.getInstance().logEvent("service_4k_interface_request_failed");
                        }
                        EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
                        // The first page falls back to the stored list only when failureUseCache
                        // is true and its first slice is non-empty; otherwise refresh ends and the
                        // fail view shows if the spinner was up.
                        if (pageIndex == 0) {
                            EventTracker.getInstance().logEvent("first_open_4k_request_fail");
                            List<FourKWallpaperItem.DataBean> pageData = null;
                            if (failureUseCache) {
                                pageData = getPageData(pageIndex);
                            }
                            if (CollectionUtils.isEmpty(pageData)) {
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                                if (loadingView.getVisibility() == View.VISIBLE) {
                                    failView.setVisibility(View.VISIBLE);
                                } else {
                                    failView.setVisibility(View.GONE);
                                }
                                loadingView.setVisibility(View.GONE);
                            } else {
                                // pageIndex is still 0 here, so showData replaces the grid with
                                // the first cached slice and load-more keeps reading the cache.
                                showingCache = true;
                                showData(pageData);
                            }
                        } else {
                            // A later page that fails only flags the load-more footer and keeps
                            // what is already shown.
                            loadMoreRecyclerView.setLoadError(true);
                        }
                    }
                });
    }

    /**
     * Creates the fragment with the "is_vip_user" argument that onActivityCreated reads.
     */
    public static FourKFragment2 newInstance(boolean isVipUser) {
        FourKFragment2 fragment = new FourKFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_vip_user", isVipUser);
        fragment.setArguments(bundle);
        return fragment;
    }

}
