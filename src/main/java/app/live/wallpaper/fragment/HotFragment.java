/*
 * Shows a paged grid of "beauty" wallpapers with pull-to-refresh and load-more. Pages come from
 * the server, and a locally stored list backs them: it is seeded from a bundled asset and merged
 * with each response. If the first request fails with a network error, paging switches to slices
 * of that stored list. page, hasCachedData and the loading and fail views are shared between the
 * request callbacks, the refresh and reload handlers and onLoadMore. Views exist only when
 * external storage was mounted at creation.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.wallpaper.adapter.BeautyWallpaperAdapter;
import app.live.wallpaper.data.BeautyListTypeToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.live.wallpaper.view.SpaceItemDecoration;
import app.common.AppUtils;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class HotFragment extends BaseFragment implements View.OnClickListener, LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Item taps go to a HotItemClickListener set in onActivityCreated.
     */
    public BeautyWallpaperAdapter adapter;
    public LinearLayout failView;
    /**
     * Set to true when the first page was filled from the stored list after a network failure.
     * onLoadMore then pages locally instead of asking the server, until onRefresh clears it.
     */
    public boolean hasCachedData = false;
    public boolean isVip = false;
    public LinearLayout loadingView;
    /**
     * Set to 100001 when the first request starts and to 100002 when no network is available at
     * start.
     */
    public int loadState;
    /**
     * Count of pages shown so far, 0-based. It rises only when a non-empty page is shown, and the
     * server request sends page + 1.
     */
    public int page = 0;
    public SwipeRefreshLayout refreshLayout;
    public LoadMoreRecyclerView recyclerView;
    /**
     * Ids read from the "be_unlock_ids" store. Any item whose id is not here is marked locked.
     */
    public Set<Integer> unlockedIds;

    // Returns one page of 20 items from the locally stored list
    public final List < BeautyWallpaperItem.DataBean > getPageItems(int page) {
        List < BeautyWallpaperItem.DataBean > all = WallpaperDataManager.getInstance().getBeautyList();
        // With 45 stored items, page 1 gives 20 to 39, page 2 gives 40 to 44 (end clamped to
        // size), and page 3 gives an empty list.
        int start = page * 20;
        if (start >= all.size()) {
            return Collections.emptyList();
        }
        int end = start + 20;
        if (end > all.size()) {
            end = all.size();
        }
        // subList is a view of the stored list, so later changes to that list show through it.
        return all.subList(start, end);
    }

    /**
     * Shows one page, from the server or the stored list, and moves paging forward. A null list is
     * treated as empty.
     */
    public final void showItems(List < BeautyWallpaperItem.DataBean > list) {
        if (list == null) {
            list = Collections.emptyList();
        }
        // Lock flags are set before the items reach the adapter, so each cell draws with its
        // current state.
        for (BeautyWallpaperItem.DataBean dataBean: list) {
            dataBean.setLock(!this.unlockedIds.contains(Integer.valueOf(dataBean.getId())));
        }
        // The first page replaces the adapter's content and ends the loading, fail and refresh
        // states. Later pages are appended.
        if (this.page == 0) {
            this.loadingView.setVisibility(View.GONE);
            this.failView.setVisibility(View.GONE);
            this.refreshLayout.setEnabled(true);
            this.refreshLayout.setRefreshing(false);
            this.recyclerView.setAutoLoadMoreEnable(true);
            this.adapter.setItems(list);
        } else {
            this.adapter.addItems(list);
        }
        // An empty page stops further automatic load-more until onRefresh clears the flag.
        if (list.size() == 0) {
            this.recyclerView.setHasLoadAll(true);
        }
        this.recyclerView.notifyLoadComplete(list.size());
        // page only moves on when items arrived, so an empty result does not skip a page.
        if (list.size() > 0) {
            this.page++;
        }
    }

    /**
     * Builds the request parameters for page + 1 with a page size of 20 and a fixed thematics_id
     * of 7. It then sends the request asynchronously. Both callbacks update the same fields and
     * views as showItems.
     */
    public final void requestPage() {
        HashMap hashMap = new HashMap();
        hashMap.put("packageName", getContext().getPackageName());
        hashMap.put("versionCode", AppUtils.getVersionCode(getContext()));
        hashMap.put("pageSize", Integer.toString(20));
        hashMap.put("page", Integer.toString(this.page + 1));
        hashMap.put("thematics_id", Integer.toString(7));
        // The timestamp makes each request's parameters, and so its signature, differ.
        hashMap.put("tm", "" + System.currentTimeMillis());
        // The signature is computed from the map after every other parameter is in it, so it must
        // stay the last entry added.
        hashMap.put("sign", SecurityMgr.mdEncryption(getContext(), hashMap));
        RetrofitNetwork.INSTANCE.getRequest().getBeautyWallpaper(hashMap).enqueue(new CommonCallback() {
            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
                // Only a failed first page gets a fallback. A failed later page just flags a load
                // error on the list.
                if (HotFragment.this.page == 0) {
                    List items = null;
                    // The stored list is used only when isNetworkError is true; a null response
                    // body passes false.
                    if (isNetworkError) {
                        items = HotFragment.this.getPageItems(HotFragment.this.page);
                    }
                    // When nothing is available, the fail view appears only if the loading view
                    // was showing (first load or reload tap). A failed pull-to-refresh just stops
                    // the spinner.
                    if (CollectionUtils.isEmpty(items)) {
                        HotFragment.this.refreshLayout.setEnabled(true);
                        HotFragment.this.refreshLayout.setRefreshing(false);
                        if (HotFragment.this.loadingView.getVisibility() == View.VISIBLE) {
                            HotFragment.this.failView.setVisibility(View.VISIBLE);
                        } else {
                            HotFragment.this.failView.setVisibility(View.GONE);
                        }
                        HotFragment.this.loadingView.setVisibility(View.GONE);
                        return;
                    }
                    // From now on onLoadMore slices the stored list instead of calling the server.
                    HotFragment.this.hasCachedData = true;
                    HotFragment.this.showItems(items);
                    return;
                }
                HotFragment.this.recyclerView.setLoadError(true);
            }

            @Override
            public void onResponse(Object obj) {
                BeautyWallpaperItem beautyWallpaperItem = (BeautyWallpaperItem) obj;
                // A null body goes through the failure path with isNetworkError false, so no
                // stored fallback is used.
                if (beautyWallpaperItem == null) {
                    onFailure(new Throwable(), false);
                    return;
                }
                List < BeautyWallpaperItem.DataBean > data = beautyWallpaperItem.getData();
                List < BeautyWallpaperItem.DataBean > localList = WallpaperDataManager.getInstance().getBeautyList();
                // Merge the fetched items into the stored list
                if (!CollectionUtils.isEmpty(localList) && !CollectionUtils.isEmpty(data)) {
                    for (BeautyWallpaperItem.DataBean dataBean: data) {
                        // indexOf relies on DataBean's equals. A matching item is replaced in
                        // place and a new one is appended, so the stored list keeps its order and
                        // grows with unseen items.
                        int index = localList.indexOf(dataBean);
                        if (index > -1) {
                            localList.set(index, dataBean);
                        } else {
                            localList.add(dataBean);
                        }
                    }
                    // The merge is saved only when both lists are non-empty. An empty stored list
                    // is not filled from the response here.
                    WallpaperDataManager.getInstance().setBeautyList(localList);
                }
                // The server's page is shown as received, even when it is null. showItems then
                // treats it as empty and marks the end of the list.
                HotFragment.this.showItems(data);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Absent arguments leave isVip false. The flag only configures the adapter.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isVip = arguments.getBoolean("is_vip_user");
        }
        // Must match onCreateView. Without mounted storage, the no-sdcard layout is shown and none
        // of these views exist.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.refreshLayout = findViewSafely(R.id.refresh_layout);
            this.refreshLayout.setColorSchemeResources(R.color.green);
            this.refreshLayout.setOnRefreshListener(this);
            // Refresh stays disabled until the first page is shown by showItems.
            this.refreshLayout.setEnabled(false);
            this.recyclerView = findViewSafely(R.id.rv_4k);
            this.loadingView = findViewSafely(R.id.ll_loading);
            this.failView = findViewSafely(R.id.ll_fail);
            findViewSafely(R.id.tv_reload).setOnClickListener(this);
            this.adapter = new BeautyWallpaperAdapter(getContext(), this.isVip);
            this.adapter.listener = new HotItemClickListener(this);
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0f)));
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.fragment_item_index)));
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setOnLoadMoreListener(this);
            addScrollTracking(this.recyclerView, "4k");
            // A copy of the stored ids, read once here. Unlocks made later are not seen by this
            // set.
            this.unlockedIds = new HashSet(WallpaperDataManager.getInstance().getUnlockIds("be_unlock_ids"));
            List < BeautyWallpaperItem.DataBean > storedList = WallpaperDataManager.getInstance().getBeautyList();
            // The asset list replaces the stored one when the stored list is empty or its first
            // item lacks a thumbnail or a preview.
            if (CollectionUtils.isEmpty(storedList) || (TextUtils.isEmpty(storedList.get(0).getThumbnail()) || TextUtils.isEmpty(storedList.get(0).getPreview()))) {
                // The bundled JSON is saved only when it parses to a non-empty list. Otherwise the
                // stored list is left as it was.
                List < BeautyWallpaperItem.DataBean > list = new Gson().fromJson(AppUtils.readAsset(getContext(), "beauty_list.json"), new BeautyListTypeToken().getType());
                if (!CollectionUtils.isEmpty(list)) {
                    WallpaperDataManager.getInstance().setBeautyList(list);
                }
            }
            // With no network at start, no request is made and only the fail view shows. Its
            // reload button calls requestPage.
            if (AppUtils.isNetworkAvailable(getContext())) {
                this.loadingView.setVisibility(View.VISIBLE);
                this.failView.setVisibility(View.GONE);
                this.loadState = 100001;
                requestPage();
            } else {
                this.loadingView.setVisibility(View.GONE);
                this.failView.setVisibility(View.VISIBLE);
                this.loadState = 100002;
                EventTracker.getInstance().logEvent("reload_fail_page_show_net_no");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The loading view is made visible first, so a failed first page shows the fail view
        // again.
        if (view.getId() == R.id.tv_reload) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.failView.setVisibility(View.GONE);
            requestPage();
        }
    }

    @Override
    public void onLoadMore() {
        // hasCachedData means the first page came from the stored list, so later pages do too, via
        // the current page index.
        if (this.hasCachedData) {
            showItems(getPageItems(this.page));
        } else {
            requestPage();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next shown page replace the adapter content. Clearing the end
        // flag lets load-more run again.
        this.page = 0;
        this.hasCachedData = false;
        this.recyclerView.setHasLoadAll(false);
        requestPage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.getInstance().logEvent("hot_show");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The check here and in onActivityCreated must agree, since that method looks up views
        // from the 4K layout.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return layoutInflater.inflate(R.layout.fragment_4k, viewGroup, false);
        }
        return layoutInflater.inflate(R.layout.fragment_no_sdcard, viewGroup, false);
    }
}
