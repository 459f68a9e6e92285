/*
 * Opens a web game in a WebView. The game comes from the GAME_KEY extra, and any game not treated
 * as built-in is moved to the front of the list saved under my_game_live_preset_data. The page
 * loads the game's link with JavaScript enabled and caching off, and GameChromeClient and
 * GameWebViewClient each receive this activity. The reload button retries the same link after
 * swapping the failure layout for the loading text. A local broadcast receiver for the VIP action
 * calls refresh.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.common.AppUtils;
import app.preview.GameChromeClient;
import app.preview.GameWebViewClient;
import app.live.wallpaper.data.GameDataStore;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    public GameListBean game;
    public WebView webView;
    public TextView loadingText;
    public Intent intent;
    public LinearLayout failLayout;
    public boolean builtInGame = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        EventTracker.getInstance().logEvent("game_page_show_control");
        loadingText = findViewById(R.id.tv_load_game);
        webView = findViewById(R.id.web_view);
        failLayout = findViewById(R.id.ll_fail);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        webView.setBackgroundColor(ContextCompat.getColor(this,
                android.R.color.transparent));
        webView.setBackgroundResource(R.color.colorPrimaryDark);
        intent = getIntent();
        game = intent.getParcelableExtra("GAME_KEY");
        // MY_GAME defaults to true, so without that extra the saved list is left untouched. Ids
        // -100, -101 and -102 also force builtInGame to true.
        builtInGame = intent.getBooleanExtra("MY_GAME", true);
        if (game != null) {
            if (game.getId() == -100
                    || game.getId() == -101
                    || game.getId() == -102) {
                builtInGame = true;
            }
            // Removes any equal entry and puts the game first, so the others keep their order:
            // [B,A] plus C gives [C,B,A]; adding D next gives [D,C,B,A].
            if (!builtInGame) {
                GameDataStore gameDataStore = GameDataStore.getInstance();
                List<GameListBean> games = GameDataStore.getInstance().getMyGames();
                if (games != null) {
                    games.remove(game);
                } else {
                    games = new ArrayList<>();
                }
                games.add(0, game);
                // The reordered list is written back under my_game_live_preset_data through the
                // store's preference editor.
                AppUtils.saveList(games, gameDataStore.preferences.edit(), "my_game_live_preset_data");
            }
        }

        // setupWebView reads game.getLink(), so callers must supply GAME_KEY.
        setupWebView();
        VipReceiver vipReceiver = new VipReceiver();
        receiver = vipReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.parallax4d.live.VIP_BROADCAST_ACTION");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(vipReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GameChromeClient(this));
        // LOAD_NO_CACHE makes every load and reload fetch the game page from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(game.getLink());
        webView.setWebViewClient(new GameWebViewClient(this));
    }

    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                loadingText.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                // Reload reuses the same link and shows the loading text again while the page
                // loads.
                webView.loadUrl(game.getLink());
                break;
            default:
                break;
        }
    }

    /**
     * Registered in onCreate for the VIP broadcast action; each delivery calls refresh.
     */
    public class VipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            GameDataStore.getInstance().preferences.getBoolean("remove_all_ads", false);
            refresh();
        }
    }
}
