/*
 * Shows one game category as a four-column grid, starting from a GameBean passed in the launching
 * intent and refreshing it from the network. onCreate reads the extras and may open GameActivity
 * for one item right away. It then sets up the grid and either calls fetchGameList or shows the
 * failure panel when offline. fetchGameList sends a signed request; its callbacks and showGameList
 * switch between the loading, failure and pull-to-refresh views and give the items to the adapter.
 * When the server returns nothing or fails, the category's own items are shown instead. The reload
 * button and swipe-to-refresh both run fetchGameList again.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.preview.GameListBackClickListener;

import app.wallpaper.adapter.GameListAdapter;
import app.live.wallpaper.view.SpaceItemDecoration;
import app.analytics.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

import security.mobo.security.SecurityMgr;

public class GameListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Category taken from the "game_item" extra; its title, id and item list all come from here.
     */
    public GameBean gameItem;
    /**
     * Sent as cate_id in every request; stays 0 when no category arrived in the intent.
     */
    public int cateId;

    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout failLayout;
    public GameListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Items that came with the category; shown when the server returns an empty list or the
     * request fails.
     */
    public List<GameListBean> gameListItems;

    /**
     * The myGame argument travels as "is_vip_user"; onCreate reads that extra without using it and
     * works out its own flag from the item ids.
     */
    public static void launchForResult(Fragment fragment, int requestCode, GameBean gameItem,boolean isGame,
                                       int position, boolean myGame) {
        Intent intent = new Intent(fragment.getContext(), GameListActivity.class);
        intent.putExtra("game_item", gameItem);
        intent.putExtra("is_vip_user",myGame);
        intent.putExtra("isGame", isGame);
        intent.putExtra("position", position);
        // The result goes back to the fragment's onActivityResult with the given requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        EventTracker.getInstance().logEvent("game_detail_page_show");

        TextView tvTitle = findViewById(R.id.iv_title);

        findViewById(R.id.iv_back).setOnClickListener(new GameListBackClickListener(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first load ends in showGameList or onFailure, so a
        // swipe cannot start a second request while the first is pending.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_game);
        loadingLayout = findViewById(R.id.ll_loading);
        failLayout = findViewById(R.id.ll_fail);
        findViewById(R.id.tv_reload).setOnClickListener(this);

        gameItem = getIntent().getParcelableExtra("game_item");
        boolean isGame = getIntent().getBooleanExtra("isGame",false);
        int position = getIntent().getIntExtra("position", 0);
        getIntent().getBooleanExtra("is_vip_user",false);

        if (gameItem != null) {
            boolean myGame = false;
            // myGame becomes true when any item has id -100, -101 or -102; ids {5, -101} give true
            // and {5, 7} give false.
            for (GameListBean item : gameItem.getItems()) {
                myGame |= item.getId() == -100 || item.getId() == -101 || item.getId() == -102;
            }
            tvTitle.setText(gameItem.getCate_name());
            cateId = gameItem.getCate_id();
            gameListItems = gameItem.getItems();
            // GameActivity opens at once for the item at position, with request code 8, while this
            // grid is still built underneath; position must lie inside gameListItems or get
            // throws.
            if(isGame){
                GameListBean gameListBean = gameListItems.get(position);
                Intent newIntent = new Intent(this, GameActivity.class);
                newIntent.putExtra("GAME_KEY", gameListBean);
                newIntent.putExtra("MY_GAME", myGame);
                startActivityForResult(newIntent, 8);
            }
            // The grid and the request are set up only when the category brings at least one item;
            // with none, no request is sent.
            if (!CollectionUtils.isEmpty(gameListItems)) {
                adapter = new GameListAdapter(this, false);
                // 8dp of spacing, converted to pixels for the decoration.
                int decorationSize = AppUtils.dpToPx(this, 8);
                recyclerView.addItemDecoration(new SpaceItemDecoration(decorationSize));
                recyclerView.setHasFixedSize(true);
                GridLayoutManager manager = new GridLayoutManager(this, 4);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
                // When offline, the fail panel is shown and the tv_reload button is the way to
                // retry.
                if (AppUtils.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    fetchGameList();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        fetchGameList();
    }

    /**
     * Builds the query parameters, signs them and enqueues the category request; the result
     * reaches the adapter only through showGameList.
     */
    public final void fetchGameList() {
        HashMap<String, String> allParams = new HashMap<>();
        allParams.put("packageName", getPackageName());
        allParams.put("versionCode", AppUtils.getVersionCode(this));
        allParams.put("pageSize", Integer.toString(20));
        allParams.put("w_type", "game");
        allParams.put("cate_id", Integer.toString(cateId));
        allParams.put("sort", "hot");
        // The current time makes each call's parameter set, and so its signature, different.
        allParams.put("tm", System.currentTimeMillis() + "");
        // The signature is computed over every parameter added so far, before "sign" itself is put
        // in; a parameter added after this line would not be covered.
        String sign = SecurityMgr.mdEncryption(this, allParams);
        allParams.put("sign", sign);
        RetrofitNetwork.INSTANCE.getRequest().listGameCategory(allParams).enqueue(new ListCallback<GameListBean>() {
            @Override
            public void onResponse(List<GameListBean> items) {
                // An empty reply keeps the bundled items on screen rather than clearing the grid.
                if (items.size() == 0) {
                    showGameList(GameListActivity.this, gameListItems);
                    return;
                }
                showGameList(GameListActivity.this, items);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.d("GameListActivity", "fetchData onFailure");
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                // This is captured before showGameList hides the loading panel. A failure during
                // the first load or a reload, when loading was visible, shows the fail panel. A
                // failure during a swipe refresh keeps the old items with the panel hidden.
                boolean wasLoading = loadingLayout.getVisibility() == View.VISIBLE;
                showGameList(GameListActivity.this, gameListItems);
                if (wasLoading) {
                    failLayout.setVisibility(View.VISIBLE);
                } else {
                    failLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Treats a null list as empty, hides both status panels, stops the refresh spinner and turns
     * swipe-to-refresh on before giving the items to the adapter.
     */
    public static void showGameList(GameListActivity activity, List<GameListBean> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.failLayout.setVisibility(View.GONE);
        activity.refreshLayout.setEnabled(true);
        activity.refreshLayout.setRefreshing(false);
        activity.adapter.setItems(items);
    }

    @Override
    public void onClick(View view) {
        // Only the reload button is registered with this listener, so it shows the loading panel
        // again before refetching.
        if (view.getId() == R.id.tv_reload) {
            loadingLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            fetchGameList();
        }
    }
}
