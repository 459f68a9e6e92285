/*
 * Shows clock wallpapers in a three-column paged grid, filled from a signed network request.
 * onActivityCreated wires the views and the unlock set, then starts the first load if the network
 * is up. onLoadMore and onRefresh also call loadClockWallpapers, whose callback merges the page
 * into a stored list through updateCache and passes the fetched page to showClock. pageIndex is
 * the shared state: it picks the requested page (pageIndex + 1), decides whether a result replaces
 * or extends the adapter, and advances only after a non-empty page. Without mounted external
 * storage a placeholder layout is inflated and nothing else is set up.
 */
package app.live.wallpaper.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ClockWallpaperResponse;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.common.AppUtils;
import app.wallpaper.adapter.ClockWallpaperAdapter;
import app.live.wallpaper.data.ClockTypeToken;
import app.live.wallpaper.data.WallpaperDataManager;
import app.live.wallpaper.view.SpaceItemDecoration;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

/**
 * clock fragment
 */
public class ClockFragment extends BaseFragment implements View.OnClickListener,
        LoadMoreRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    public ClockWallpaperAdapter adapter;

    /**
     * Read from the "is_vip_user" argument and passed to the adapter; stays false when the
     * fragment has no arguments.
     */
    public boolean isVipUser = false;
    /**
     * Zero-based count of pages shown so far; 0 means the next result replaces the grid instead of
     * being appended.
     */
    public int pageIndex = 0;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout failView;
    public LoadMoreRecyclerView loadMoreRecyclerView;

    /**
     * Ids read from "clock_unlock_ids" during setup; showClock marks every item whose id is absent
     * as locked.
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
        // onCreateView inflated the no-sdcard layout in this case, so setup stops before looking
        // up the list views, and every view field stays null.
        if (!Environment.MEDIA_MOUNTED.equals(state)){
            return;
        }

        refreshLayout = findViewSafely(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays disabled until the first page either shows or fails, since both of
        // those paths enable it again while pageIndex is 0.
        refreshLayout.setEnabled(false);
        loadingView = findViewSafely(R.id.ll_loading);
        failView = findViewSafely(R.id.ll_fail);
        loadMoreRecyclerView = findViewSafely(R.id.rv_clock);
        adapter = new ClockWallpaperAdapter(getContext(), isVipUser);
        adapter.listener = new ClockClickListener(this);
        loadMoreRecyclerView.addItemDecoration(new SpaceItemDecoration(AppUtils.dpToPx(this, 8.0F)));
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        loadMoreRecyclerView.setAdapter(adapter);
        loadMoreRecyclerView.setOnLoadMoreListener(this);

        unlockedIds = new HashSet<>(WallpaperDataManager.getInstance().getUnlockIds(
                "clock_unlock_ids"));

        // With no network the fail view is shown and no request is sent at all.
        if (AppUtils.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            loadClockWallpapers();
        } else {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            view = inflater.inflate(R.layout.fragment_clock, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_no_sdcard, container, false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        loadClockWallpapers();
    }

    @Override
    public void onRefresh() {
        // Resets paging so the reply replaces the grid instead of appending, and clears the
        // load-all flag so that scrolling can fetch more again.
        pageIndex = 0;
        loadMoreRecyclerView.setHasLoadAll(false);
        loadClockWallpapers();
    }

    /**
     * Builds the query for page pageIndex + 1 at 20 items per page, stamped with the current time;
     * for example pageIndex 2 requests page 3. "sign" is computed from the map as it stands, so it
     * is derived from every field put before it.
     */
    public final void loadClockWallpapers() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("packageName", getContext().getPackageName());
        maps.put("versionCode", AppUtils.getVersionCode(getContext()));
        maps.put("pageSize", Integer.toString(20));
        maps.put("page", Integer.toString(pageIndex + 1));
        long tm = System.currentTimeMillis();
        maps.put("tm", tm + "");
        String sign = SecurityMgr.mdEncryption(getContext(), maps);
        maps.put("sign", sign);
        RetrofitNetwork.INSTANCE.getRequest().getClockWallpaper(maps)
                .enqueue(new CommonCallback() {

                    @Override
                    public void onResponse(Object response) {
                        ClockWallpaperResponse clockResponse = (ClockWallpaperResponse) response;
                        // A non-zero ret goes through the same onFailure path as a transport
                        // error, with the cache flag false.
                        if (clockResponse.getRet() != 0) {
                            onFailure(new Throwable(), false);
                            return;
                        }
                        List<ClockWallpaperItem> dataList = clockResponse.getData();
                        // updateCache saves the merged list but returns the fetched page itself,
                        // so only the fetched items reach the grid.
                        dataList = updateCache(dataList);
                        showClock(dataList);
                    }
                    @Override
                    public void onFailure(Throwable t, boolean failureUseCache) {
                        // A failed first page ends the loading and refresh states; the fail view
                        // shows only if the loading view was up. Later pages flag the footer.
                        if (pageIndex == 0) {
                            refreshLayout.setEnabled(true);
                            refreshLayout.setRefreshing(false);
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                failView.setVisibility(View.VISIBLE);
                            }
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadMoreRecyclerView.setLoadError(true);
                        }
                    }
                });
    }

    /**
     * Reads the stored list from "key_clock_local_data", replaces each stored entry equal to a
     * fetched item (found by indexOf, so by equals) and appends the rest, then writes it back.
     * Example: stored [A, B], fetched [B2, C] with B2 equal to B gives [A, B2, C]. If nothing is
     * stored, the stored list is empty or the page is empty, the stored data is left as it was.
     */
    private List<ClockWallpaperItem> updateCache(List<ClockWallpaperItem> dataList) {
        WallpaperDataManager dataManager = WallpaperDataManager.getInstance();
        String json = dataManager.preferences.getString("key_clock_local_data", null);
        List<ClockWallpaperItem> localData = new Gson().fromJson(json,
                new ClockTypeToken(dataManager).getType());
        if (!CollectionUtils.isEmpty(localData) && !CollectionUtils.isEmpty(dataList)) {
            for (ClockWallpaperItem item : dataList) {
                int index = localData.indexOf(item);
                if (index > -1){
                    //覆盖更新
                    localData.set(index, item);
                } else {
                    //新增数据
                    localData.add(item);
                }
            }
            //更新本地数据
            AppUtils.saveList(localData,
                    WallpaperDataManager.getInstance().preferences.edit(),
                    "key_clock_local_data");
        }
        return dataList;
    }

    private void showClock(List<ClockWallpaperItem> dataList) {
        // A null page counts as empty, which then also marks the list as fully loaded.
        if (dataList == null) {
            dataList = Collections.emptyList();
        }
        for (ClockWallpaperItem item : dataList) {
            // An item is locked exactly when its id is not in unlockedIds.
            item.setHasLock(!unlockedIds.contains(item.getId()));
        }

        // The first page also ends the loading state: spinner and fail view hide, refresh is
        // enabled and automatic load-more starts; later pages are appended instead.
        if (pageIndex == 0) {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            loadMoreRecyclerView.setAutoLoadMoreEnable(true);
            adapter.setItems(dataList);
        } else {
            adapter.addItems(dataList);
        }
        // An empty page is taken as the end of the list, stopping further load-more until
        // onRefresh clears the flag.
        if (dataList.size() == 0) {
            loadMoreRecyclerView.setHasLoadAll(true);
        }
        loadMoreRecyclerView.notifyLoadComplete(dataList.size());
        if (dataList.size() > 0) {
            // pageIndex advances only on a non-empty page, so after an empty first page the next
            // refresh or load asks for page 1 again.
            pageIndex++;
        }
    }

}
