/*
 * Shows game wallpaper categories in a vertical list, fetched by a signed request and falling back
 * to cached games on failure. fetchGames runs at setup, on reload, on pull-to-refresh, and when
 * request code 8 returns while GrayStatus.game_detail_return_ads_control is set. addMyGameEntry
 * may prepend a "My Game" entry before showGames replaces the adapter items. Separately, becoming
 * visible can request push categories, whose reply GamePushCallback passes back through
 * postGameUpdate onto the UI thread. Without mounted storage the views are never wired and
 * fetchGames sends nothing.
 */
package app.live.wallpaper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.wallpaper.adapter.GameCategoryAdapter;
import app.live.wallpaper.data.GameDataStore;
import app.analytics.EventTracker;
import app.common.AppUtils;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class GameFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public RecyclerView recyclerView;

    /**
     * GamePushCallback checks this for null to decide whether to clear the stored category ids.
     */
    public GameListBean myGameList = null;

    /**
     * Read from the "is_vip_user" argument and passed to the category adapter.
     */
    public boolean isVipUser = false;

    public GameCategoryAdapter gameAdapter;

    public SwipeRefreshLayout refreshLayout;
    public LinearLayout loadingView;
    public LinearLayout failView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The game layout is inflated whatever the storage state; the storage check in
        // onActivityCreated only decides whether the views get wired.
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventTracker.getInstance().logEvent("game_list_page_show");

        Bundle arguments = getArguments();
        if (arguments != null) {
            isVipUser = arguments.getBoolean("is_vip_user");
        }

        EventTracker.getInstance().logEvent("wallpaper_cate_list_page_show");
        String state = Environment.getExternalStorageState();
        // Returning here leaves gameAdapter null, which fetchGames checks before building a
        // request.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        }
        recyclerView = findViewSafely(R.id.rv_game);
        refreshLayout = findViewSafely(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Refresh stays disabled until showGames or the failure path enables it.
        refreshLayout.setEnabled(false);
        loadingView = findViewSafely(R.id.ll_loading);
        failView = findViewSafely(R.id.ll_fail);
        findViewSafely(R.id.tv_reload).setOnClickListener(this);

        gameAdapter = new GameCategoryAdapter(this, isVipUser);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(gameAdapter);

        if (AppUtils.isNetworkAvailable(getContext())) {
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            fetchGames();
        } else {
            loadingView.setVisibility(View.GONE);
            failView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return with request code 8 reloads the list only while the GrayStatus flag is set.
        if (GrayStatus.game_detail_return_ads_control && requestCode == 8) {
            fetchGames();
        }
    }

    /**
     * Runs GameGuideTask on the UI thread with the categories, the stored ids and the chosen
     * position; the fragment has to be attached to an activity when this is called.
     */
    public static void postGameUpdate(final GameFragment fragment,
                                      List<GameListBean> categories,
                                      List<Integer> cateIds, int position) {
        fragment.getActivity().runOnUiThread(new GameGuideTask(fragment, categories, position, cateIds));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload){
            loadingView.setVisibility(View.VISIBLE);
            failView.setVisibility(View.GONE);
            // Reload resets state through AppUtils before fetching, as onRefresh does.
            AppUtils.resetState(getContext());
            fetchGames();
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.resetState(getContext());
        fetchGames();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Push categories are requested only when the fragment becomes visible while attached and
        // "game_first_push" is true. It counts as true when unset. The request asks for the first
        // page, 10 per page.
        if (isVisibleToUser && getContext() != null
                && GameDataStore.getInstance().preferences.getBoolean(
                "game_first_push", true)) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("packageName", getContext().getPackageName());
            maps.put("versionCode", AppUtils.getVersionCode(getContext()));
            maps.put("pageSize", Integer.toString(10));
            maps.put("page", Integer.toString(1));
            long tm = System.currentTimeMillis();
            maps.put("tm", tm + "");
            String sign = SecurityMgr.mdEncryption(getContext(), maps);
            maps.put("sign", sign);
            RetrofitNetwork.INSTANCE.getRequest().listGamePushCategory(maps)
                    .enqueue(new GamePushCallback(this));
        }
        // The superclass is told about the visibility change only after the push request has been
        // queued.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requests 20 per page with a limit of 6 and w_type "game"; unlike the wallpaper grids it
     * sends no page number, so every call fetches the same list.
     */
    public final void fetchGames() {

        Context ctx = getContext();
        // A detached fragment has no context, and without mounted storage no list views were
        // wired, so no request is sent.
        if (ctx == null || gameAdapter == null) return;

        HashMap<String, String> maps = new HashMap<>();
        maps.put("packageName", ctx.getPackageName());
        maps.put("versionCode", AppUtils.getVersionCode(ctx));
        maps.put("pageSize", Integer.toString(20));
        maps.put("limit", Integer.toString(6));
        maps.put("w_type", "game");

        long tm = System.currentTimeMillis();
        maps.put("tm", tm + "");
        String sign = SecurityMgr.mdEncryption(ctx, maps);
        maps.put("sign", sign);
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(maps).enqueue(
                new ListCallback<GameBean>() {
                    @Override
                    public void onResponse(List<GameBean> response) {
                        addMyGameEntry(response);
                        showGames(response);
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        // On failure refresh ends, and cached games are shown with the My Game
                        // entry if any exist. Otherwise the cache is read again after resetState
                        // and shown without that entry, and only if it is still empty does the
                        // fail view appear.
                        Log.d("GameFragment", "fetchData onFailure");
                        refreshLayout.setEnabled(true);
                        refreshLayout.setRefreshing(false);
                        List<GameBean> list = GameDataStore.getInstance().getCachedGames();
                        if (!CollectionUtils.isEmpty(list)) {
                            addMyGameEntry(list);
                            showGames(list);
                        } else {
                            AppUtils.resetState(getContext());
                            if (!CollectionUtils.isEmpty(GameDataStore.getInstance()
                                    .getCachedGames())){
                                showGames(GameDataStore.getInstance().getCachedGames());
                            } else {
                                // The fail view shows only when the spinner was up; a failed
                                // pull-to-refresh keeps the current list.
                                if (loadingView.getVisibility() == View.VISIBLE) {
                                    failView.setVisibility(View.VISIBLE);
                                } else {
                                    failView.setVisibility(View.GONE);
                                }
                            }
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //添加游戏中心到首页
    public final void addMyGameEntry(List<GameBean> dataList) {
        // Drops entries with ids -100, -101 and -102 from the list getMyGames returns, stepping i
        // back after each removal so the next element is not skipped. If any remain, a "My Game"
        // GameBean holding them is inserted at index 0 of dataList, so dataList is changed in
        // place and must accept additions. Example: ids [-100, 5, -101] leave [5], and one entry
        // is prepended.
        List<GameListBean> myGames = GameDataStore.getInstance().getMyGames();
        if (!CollectionUtils.isEmpty(myGames)) {
            for (int i = 0; i < myGames.size(); i++) {
                if (myGames.get(i).getId() == -100
                        || myGames.get(i).getId() == -101
                        || myGames.get(i).getId() == -102) {
                    myGames.remove(i);
                    i--;
                }
            }
        }

        List<GameListBean> list = new ArrayList<>();

        if (!CollectionUtils.isEmpty(myGames)) {
            list.addAll(myGames);
        }

        if (!CollectionUtils.isEmpty(list)) {
            GameBean myGameItem = new GameBean("My Game", "game", 57570, " ", list);
            dataList.add(0, myGameItem);
        }
    }

    public final void showGames(List<GameBean> response) {
        // A null list counts as empty; loading and fail views hide and refresh is enabled whatever
        // the list size.
        if (response == null) response = Collections.emptyList();
        loadingView.setVisibility(View.GONE);
        failView.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        gameAdapter.setItems(response);
    }
}
