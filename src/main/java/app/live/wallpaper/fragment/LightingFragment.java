/*
 * Shows a grid of lighting wallpapers in pages of 20, fetched from the server, with a fallback
 * list kept by WallpaperDataManager. onActivityCreated fills that list from a bundled asset if it
 * is empty, loads the unlocked ids, then calls requestWallpapers. Pull-to-refresh, load-more and
 * the reload button all lead to requestWallpapers, or to getPageItems once cache mode is on.
 * Server pages are merged into the stored list by parseServerData and then passed to showItems.
 * The page and usingCache fields decide whether the next load starts over, appends, or reads
 * locally.
 */
package app.live.wallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.wallpaper.adapter.LightingWallpaperAdapter;
import app.live.wallpaper.view.SpaceItemDecoration;
import app.live.wallpaper.data.LightingListTypeToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.common.AppUtils;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class LightingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public LightingWallpaperAdapter adapter;
    /**
     * Read from the fragment arguments and passed to the adapter when it is built.
     */
    public boolean isVipUser = false;
    /**
     * Set after a first-page request fails but local data exists; onLoadMore then pages through
     * the stored list without the network until onRefresh clears it.
     */
    public boolean usingCache = false;
    /**
     * Number of pages already shown; 0 means the next result replaces the grid instead of
     * appending, and the server is asked for page + 1.
     */
    public int page = 0;
    /**
     * Filled in onActivityCreated before any request is sent, because showItems reads it for every
     * item.
     */
    public Set<Integer> unlockedIds;
    public LoadMoreRecyclerView recyclerView;

    /**
     * The flag is stored under "is_vip_user", the same key onActivityCreated reads back.
     */
    public static LightingFragment newInstance(boolean isVipUser) {
        LightingFragment fragment = new LightingFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_vip_user", isVipUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // In cache mode the next 20 stored items are shown straight away; otherwise the server is
        // asked for the page after the last one shown.
        if (usingCache) {
            showItems(getPageItems(page));
        } else {
            EventTracker.getInstance().logEvent("service_live_interface_pagination_loading");
            requestWallpapers();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next showItems replace the adapter contents, and clearing
        // hasLoadAll lets load-more fire again after an earlier empty page.
        page = 0;
        usingCache = false;
        recyclerView.setHasLoadAll(false);
        EventTracker.getInstance().logEvent("service_live_interface_pull_refresh");
        requestWallpapers();
    }

    /**
     * Slices the stored list into 20-item pages; for example, with 45 items page 2 gives start 40
     * and end 60, clamped to 45, so 5 items, and page 3 gives an empty list.
     */
    public final List<LightingWallpaperItem.DataBean> getPageItems(int page) {
        List<LightingWallpaperItem.DataBean> all = WallpaperDataManager.getInstance().getLightingList();
        int start = page * 20;
        if (start >= all.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;
        if (end > all.size()) {
            end = all.size();
        }
        // subList is a view backed by the stored list, so the setLock calls in showItems change
        // the stored items themselves.
        return all.subList(start, end);
    }

    public final void showItems(List<LightingWallpaperItem.DataBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        // items whose id is not in the unlocked set are shown locked
        for (LightingWallpaperItem.DataBean item : items) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }
        // The first page also clears the loading and fail views and turns on refresh and auto
        // load-more, which onActivityCreated leaves off.
        if (page == 0) {
            loadingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        // An empty page marks the end of the list, so the recycler view stops asking for more.
        if (items.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }
        recyclerView.notifyLoadComplete(items.size());
        // page moves forward only when something was shown, so an empty result leads to the same
        // page being requested again.
        if (items.size() > 0) {
            page++;
            EventTracker.getInstance().logEvent("show_lighting_page_" + page);
        }
    }

    public final void requestWallpapers() {
        EventTracker.getInstance().logEvent("service_live_interface_total");
        // A missing network is only logged here; the request is still sent and its failure goes
        // through onFailure.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            EventTracker.getInstance().logEvent("service_live_network_anomaly");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("packageName", getContext().getPackageName());
        map.put("versionCode", AppUtils.getVersionCode(getContext()));
        map.put("pageSize", Integer.toString(20));
        map.put("page", Integer.toString(page + 1));
        map.put("tm", "" + System.currentTimeMillis());
        // The signature is computed over the map as it stands, so it must be added after every
        // other parameter.
        map.put("sign", SecurityMgr.mdEncryption(getContext(), map));
        RetrofitNetwork.INSTANCE.getRequest().getLightingWallpaper(map).enqueue(new CommonCallback() {
            public void onResponse(Object response) {
                LightingWallpaperItem serverResponse = (LightingWallpaperItem) response;
                // A non-zero ret is handled like a network failure with usedCache false, so on the
                // first page it always shows the fail view instead of cached data.
                if (serverResponse.getRet() != 0) {
                    onFailure(new Throwable(), false);
                } else {
                    // 后台的数据
                    List<LightingWallpaperItem.DataBean> result = serverResponse.getData();
                    LightingFragment.this.parseServerData(result);
                    LightingFragment.this.showItems(result);
                }
            }

            public void onFailure(Throwable t, boolean usedCache) {
                if (AppUtils.isNetworkAvailable(getContext())) {
                    EventTracker.getInstance().logEvent("service_live_interface_request_failed");
                }
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
                // Only the first page falls back to stored data; with nothing usable it shows the
                // fail view and stops the refresh spinner.
                if (page == 0) {
                    EventTracker.getInstance().logEvent("first_open_lighting_request_fail");
                    List<LightingWallpaperItem.DataBean> cachedList = null;
                    if (usedCache) {
                        cachedList = getPageItems(page);
                    }
                    if (CollectionUtils.isEmpty(cachedList)) {
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        failLayout.setVisibility(View.VISIBLE);
                    } else {
                        // fall back to paging through the locally stored list
                        usingCache = true;
                        showItems(cachedList);
                    }
                } else {
                    // For later pages the items already shown stay, and the recycler view only
                    // shows its load error state.
                    recyclerView.setLoadError(true);
                }
            }


        });

    }

    /**
     * 将当前这一页的列表替换到总列表里
     */
    private void parseServerData(List<LightingWallpaperItem.DataBean> pageList) {
        // Merges one server page into the stored list, replacing items already present and
        // appending new ones; for example, stored [a, b] and page [b', c] give [a, b', c]. Nothing
        // is merged or saved when either list is empty.
        List<LightingWallpaperItem.DataBean> localList = WallpaperDataManager.getInstance().getLightingList();

        if (CollectionUtils.isEmpty(localList) || CollectionUtils.isEmpty(pageList)) {
            return;
        }

        // 引入后台的分页逻辑，在sp数据查找是否包括后台返回的数据，如果包含则进行替换，如果不包含则加到缓存的队列
        for (LightingWallpaperItem.DataBean pageItem : pageList) {
            // indexOf matches items with DataBean's equals, so that method decides what counts as
            // the same wallpaper.
            int index = localList.indexOf(pageItem);
            if (index > -1) {
                localList.set(index, pageItem);
            } else {
                localList.add(pageItem);
            }
        }

        WallpaperDataManager.getInstance().setLightingList(localList);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.isVipUser = bundle.getBoolean("is_vip_user");
        }

        EventTracker.getInstance().logEvent("lighting_wallpaper_page_show");

        // onCreateView inflates a layout without these views when storage is not mounted, so all
        // view setup is skipped in that case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            this.refreshLayout = findViewSafely(R.id.refresh_layout);
            this.refreshLayout.setColorSchemeResources(R.color.green);
            this.refreshLayout.setOnRefreshListener(this);
            // Refresh stays off until showItems shows the first page or the request fails.
            this.refreshLayout.setEnabled(false);
            this.recyclerView = findViewSafely(R.id.rv_lighting);
            this.loadingLayout = findViewSafely(R.id.ll_loading);
            this.failLayout = findViewSafely(R.id.ll_fail);
            View btnReload = findViewSafely(R.id.tv_reload);
            btnReload.setOnClickListener(this);

            View titleBar = findViewSafely(R.id.wallpaper_live_title);
            titleBar.setVisibility(getContext().getPackageName().equals("com.hotwallpaper3d.hd.light") ? View.VISIBLE : View.GONE);

            this.adapter = new LightingWallpaperAdapter(getContext(), isVipUser);
            this.adapter.listener = new LightingClickListener(this);
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0F)));
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                    getContext().getResources().getInteger(R.integer.fragment_item_index)));
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setOnLoadMoreListener(this);
            addScrollTracking(this.recyclerView, "lighting");
            unlockedIds = new HashSet<>(WallpaperDataManager.getInstance().getUnlockIds("lt_unlock_ids"));
            // 本地没有从后台获取的数据的时候，就从本地获取
            if (CollectionUtils.isEmpty(WallpaperDataManager.getInstance().getLightingList())) {
                String dataStr = AppUtils.readAsset(getContext(), "lighting_list.json");
                List<LightingWallpaperItem.DataBean> lightingList = null;
                try {
                    dataStr = AppUtils.decrypt(dataStr, "YOUR_AES_KEY", "YOUR_AES_IV");
                } catch (Exception e) {
                    e.printStackTrace();
                    lightingList = new ArrayList<>();
                }
                if (lightingList == null) {
                    Gson gson = new Gson();
                    lightingList = gson.fromJson(dataStr, new LightingListTypeToken().getType());
                }
                // Only a non-empty parse result is stored, so a bad asset leaves the manager's
                // list unchanged.
                if (!CollectionUtils.isEmpty(lightingList)) {
                    WallpaperDataManager.getInstance().setLightingList(lightingList);
                }
            }

            // Without a network, no request is made; the fail view's reload button is the way to
            // retry.
            if (AppUtils.isNetworkAvailable(getContext())) {
                loadingLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                requestWallpapers();
            } else {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        // Reload asks again for the current page, which is still 0 if nothing has been shown yet.
        if (v.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            requestWallpapers();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Chooses between the normal layout and the no-storage layout using the same check
        // onActivityCreated makes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return inflater.inflate(R.layout.fragment_lighting, container, false);
        else {
            return inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
