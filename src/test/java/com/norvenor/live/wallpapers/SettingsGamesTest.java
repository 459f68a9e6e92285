/*
 * Robolectric tests that drive the home activity through its camera tab, settings page, rating
 * dialog, sensor tips and game tab, then the category list and the game web page. Each test sets
 * the switch flags and stored preferences it needs through small helpers, builds the activity,
 * clicks real views and reads back what was started, toasted or written to the preferences. The
 * static GrayStatus flags and the two stores' preferences are shared across tests, so each test
 * writes the values it relies on before it builds the home. Reading started intents pops them from
 * the shadow's queue, so each read sees the next one.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseFragmentActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.live.wallpaper.data.GameDataStore;
import app.live.wallpaper.data.WallpaperDataManager;
import app.live.wallpaper.fragment.GameFragment;
import app.rating.RatingDialog;
import app.wallpaper.adapter.GameCategoryAdapter;
import app.wallpaper.adapter.GameListAdapter;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

/**
 * Camera tab, settings, rating dialog, sensor tips, game center, game category, game page.
 */
public class SettingsGamesTest extends AppTestBase {

    /**
     * Turns on the game tab and the rate-us switch before building, because the home reads the
     * switches while it sets up; tests that need a switch off change GrayStatus afterwards.
     */
    private static FourDActivity home() {
        GrayStatus.game_tab = true;
        GrayStatus.rate_us_page_show_control = true;
        return Robolectric.buildActivity(FourDActivity.class).setup().get();
    }

    /**
     * The wallpaper store's preferences, where the slider values and the rated flag are kept.
     */
    private static SharedPreferences sp() {
        return WallpaperDataManager.getInstance().preferences;
    }

    /**
     * Replaces the stored My Game list with raw JSON; a null value removes the key, and commit
     * writes synchronously so the next read sees it.
     */
    private static void myGames(String json) {
        GameDataStore.getInstance().preferences.edit().putString("my_game_live_preset_data", json).commit();
    }

    /**
     * Lists the ids from getMyGames() in stored order, for example "[3, 1, 2]", so a whole order
     * can be compared as one string.
     */
    private static String myGameIds() {
        List<Integer> ids = new ArrayList<>();
        GameDataStore.getInstance().getMyGames().forEach(game -> ids.add(game.getId()));
        return ids.toString();
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Pops the next started intent and returns its class name when it names a component, otherwise
     * its data string (the URL for links), or null when nothing was started.
     */
    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * Builds a game from lenient Gson JSON whose link is the wallpaper.server property followed by
     * game/<id>.html, so id 723 links to game/723.html on that server.
     */
    private static GameListBean game(int id) {
        return new Gson().fromJson("{id:" + id + ",link:'" + System.getProperty("wallpaper.server") + "game/" + id + ".html'}", GameListBean.class);
    }

    /**
     * Opens the game page; the MY_GAME extra marks the game as built-in, which the ordering test
     * shows keeps it out of the stored list.
     */
    private static GameActivity play(GameListBean game, boolean builtIn) {
        Intent intent = new Intent(MyApp.instance, GameActivity.class).putExtra("GAME_KEY", game).putExtra("MY_GAME", builtIn);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** A finger tap on the given star. */
    private static void tapStar(RatingBar bar, int star) {
        runFor(100);
        // Aims three quarters of the way across the wanted star inside the padded content. With no
        // padding and a 200 px bar, star 4 gives 200 × 3.75 / 5 = 150 px.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.25f) / 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 2, 0));
    }

    /** The home's Game tab once its categories are shown. */
    private static GameFragment gameCenter(FourDActivity home) {
        // Index 1 of the home pager is the Game tab; more than one child means at least two
        // category rows are bound.
        GameFragment games = (GameFragment) home.pagerAdapter.fragments.get(1);
        waitFor("the game categories", () -> games.recyclerView.getChildCount() > 1);
        return games;
    }

    /** Taps "more" on a category row; returns the intent it starts. */
    private static Intent more(FourDActivity home, GameFragment games, int row) {
        ((GameCategoryAdapter.GameCategoryViewHolder) games.recyclerView.findViewHolderForAdapterPosition(row)).moreButton.performClick();
        // The click starts the category list from the home, so the intent is read from the home's
        // shadow.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void cameraTabChecksCameraAndPermissionThenOpensPreview() {
        // Leaves a single camera whose CameraInfo keeps the default facing 0, which is
        // CAMERA_FACING_BACK, so the back button can open a preview and the front button cannot.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FourDActivity home = home();
        Fragment camera = home.vipFragment.pagerAdapter.fragments.get(0);

        view(camera, R.id.fl_camera_back_wallpaper).performClick();
        // Without the camera permission, the first click asks for it instead of opening the
        // preview.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A grant result of 0 is PERMISSION_GRANTED; answering the request this way starts the
        // back-camera preview.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, preview.getIntExtra("wallpaper_activity_camera_facing", -1));

        // With the permission already held, the front click goes straight to the camera check and
        // shows the toast.
        shadowOf(MyApp.instance).grantPermissions(Manifest.permission.CAMERA);
        view(camera, R.id.fl_camera_front_wallpaper).performClick();
        assertNull(started(home));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no front facing camera"));

        view(camera, R.id.iv_item_new_emoji).performClick();
        assertTrue(started(home).startsWith("https://play.google.com/store/apps/details?id=com.newfunny.emojis"));
    }

    @Test
    public void settingsSavesSlidersShowsVersionAndOpensLinks() throws Exception {
        // Seeds a range of 7 and no speed, so the speed slider must fall back to 10.
        sp().edit().putInt("moving_range", 7).remove("moving_speed").commit();
        FourDActivity home = home();
        Fragment settings = home.pagerAdapter.fragments.get(2);
        String version = home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName;
        assertEquals(home.getString(R.string.app_name) + " V " + version, ((TextView) view(settings, R.id.tv_version)).getText().toString());
        SeekBar range = (SeekBar) view(settings, R.id.sb_range);
        SeekBar speed = (SeekBar) view(settings, R.id.sb_speed);
        assertEquals(7, range.getProgress());
        assertEquals(10, speed.getProgress());
        assertFalse(sp().contains("moving_speed")); // restoring the sliders writes nothing back

        // D-pad keys step each slider one way, which must save both values and show the new speed
        // in its label.
        range.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        speed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(range.getProgress() > 7 && speed.getProgress() < 10);
        assertEquals(range.getProgress(), sp().getInt("moving_range", -1));
        assertEquals(speed.getProgress(), sp().getInt("moving_speed", -1));
        assertEquals("" + speed.getProgress(), ((TextView) view(settings, R.id.tv_speed)).getText().toString());

        view(settings, R.id.tv_privacy).performClick();
        assertEquals(home.getString(R.string.privacy_url), started(home));
        // The rate-us row opens the home's rating dialog.
        view(settings, R.id.rating_layout).performClick();
        assertTrue(home.ratingDialog.isShowing());
    }

    @Test
    public void ratingDialogStoreAboveThreeStarsFeedbackOtherwise() {
        // Clears the rated flag so that each choice in the dialog starts unrated.
        sp().edit().putBoolean("RATING_VALUE", false).commit();
        FourDActivity home = home();
        View rateUs = view(home.pagerAdapter.fragments.get(2), R.id.rating_layout);
        RatingDialog dialog = home.ratingDialog;

        rateUs.performClick();
        // Four stars close the dialog, mark the app rated and open the rating URL.
        tapStar(dialog.ratingBar, 4);
        assertFalse(dialog.isShowing());
        assertTrue(sp().getBoolean("RATING_VALUE", false));
        assertEquals(home.getString(R.string.rating_url), started(home));

        sp().edit().putBoolean("RATING_VALUE", false).commit();
        rateUs.performClick();
        // Three stars start nothing and reveal the suggestion input; submitting thanks the user
        // and also marks the app rated.
        tapStar(dialog.ratingBar, 3);
        assertNull(started(home));
        assertEquals(View.VISIBLE, dialog.suggestionInput.getVisibility());
        dialog.submitButton.performClick();
        assertEquals("We have received your feedback , thanks !", ShadowToast.getTextOfLatestToast());
        assertTrue(sp().getBoolean("RATING_VALUE", false));
        assertFalse(dialog.isShowing());

        // Both the close button and back dismiss the dialog.
        rateUs.performClick();
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        rateUs.performClick();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingPromptAfterSetOnlyOnSecondFifthEighthWhileUnrated() {
        FourDActivity home = home();
        sp().edit().putBoolean("RATING_VALUE", false).putInt("RATING_KEY", 0).commit();
        String shown = "";
        // Counts 1 to 9 show the prompt only at 2, 5 and 8, once in every three counts; dismissing
        // each time keeps the later passes independent.
        for (int count = 1; count <= 9; count++) {
            home.incrementRatingCount();
            home.onActivityResult(8, 101, null);
            if (home.ratingDialog.isShowing()) {
                shown += count;
                home.ratingDialog.dismiss();
            }
        }
        assertEquals("258", shown);

        // A count of 2 showed the prompt above, so each following call isolates one reason to stay
        // hidden: result 0, the switch off, and a stored rating. Nothing dismisses the dialog
        // here, so the one final check covers all three.
        sp().edit().putInt("RATING_KEY", 2).commit();
        home.onActivityResult(8, 0, null);
        GrayStatus.rate_us_page_show_control = false;
        home.onActivityResult(8, 101, null);
        GrayStatus.rate_us_page_show_control = true;
        sp().edit().putBoolean("RATING_VALUE", true).commit();
        home.onActivityResult(8, 101, null);
        assertFalse(home.ratingDialog.isShowing());
    }

    @Test
    public void sensorTipsContactUsOpensFeedbackForm() {
        FourDActivity home = home();
        // Index 1 of the inner pager holds the sensor error link.
        view(home.vipFragment.pagerAdapter.fragments.get(1), R.id.tv_sensor_error).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // Contact us swaps the tips dialog for the rating dialog with its submit button shown,
        // which is the feedback form.
        tips.findViewById(R.id.tv_contact_us).performClick();
        assertFalse(tips.isShowing());
        assertTrue(home.ratingDialog.isShowing());
        assertEquals(View.VISIBLE, home.ratingDialog.submitButton.getVisibility());
    }

    @Test
    public void gameCenterShowsCategoriesWithMyGameOpensMoreAndStoresGuide() {
        // Eight stored games including the -100 entry; the My Game row then carries 7 items, while
        // its inner list shows 6.
        myGames("[{id:-100},{id:741},{id:742},{id:743},{id:721},{id:722},{id:723},{id:724}]");
        // Without a stored guide, the tab's first selection stores a fresh one.
        GameDataStore.getInstance().preferences.edit().remove("game_push_key").commit();
        FourDActivity home = home();
        GameFragment games = gameCenter(home);
        List<String> rows = new ArrayList<>();
        games.gameAdapter.items.forEach(row -> rows.add(row.getCate_name()));
        assertEquals("[My Game, Recommend, Puzzle, Arcade]", rows.toString());
        assertEquals(7, games.gameAdapter.getItem(0).getItems().size());
        assertEquals(6, ((GameCategoryAdapter.GameCategoryViewHolder) games.recyclerView.findViewHolderForAdapterPosition(0)).adapter.getItemCount());

        // Row 1 is Recommend, and its more button starts the category list for category id 11.
        Intent category = more(home, games, 1);
        assertEquals(GameListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(11, category.<GameBean>getParcelableExtra("game_item").getCate_id());

        // A recycled Recommend row drops its red styling for another category.
        GameCategoryAdapter.GameCategoryViewHolder recommend = (GameCategoryAdapter.GameCategoryViewHolder) games.recyclerView.findViewHolderForAdapterPosition(1);
        games.gameAdapter.onBindViewHolder(recommend, 2);
        assertEquals(Color.WHITE, recommend.title.getCurrentTextColor());
        assertNull(recommend.moreButton.getCompoundDrawables()[2]);

        // Selecting the Game tab ends with game 702 stored under game_push_key.
        home.tabLayout.getTabAt(1).select();
        waitFor("today's game guide", () -> "[702]".equals(GameDataStore.getInstance().preferences.getString("game_push_key", null)));
        // With a stored empty list, or other ids besides, the first game not stored yet is posted once.
        for (String[] guide : new String[][] {{"[]", "[702]"}, {"[702,999]", "[702,999,722]"}}) {
            GameDataStore.getInstance().preferences.edit().putString("game_push_key", guide[0]).commit();
            // Marking the page visible again reruns the guide step against each seeded list.
            games.setUserVisibleHint(true);
            waitFor("the guide after " + guide[0], () -> guide[1].equals(GameDataStore.getInstance().preferences.getString("game_push_key", null)));
        }
    }

    /**
     * A pager marking the page visible before it is attached, and a return from a game while
     * storage was unmounted at creation, send no request.
     */
    @Test
    public void gameCenterWithoutContextOrViewsSendsNoRequest() {
        // Must not throw, since a fragment that was never attached has neither a context nor a
        // view.
        new GameFragment().setUserVisibleHint(true);
        // Storage is unmounted before the host is built, so the fragment is created in that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Intent intent = new Intent(MyApp.instance, BaseFragmentActivity.class).putExtra("fragment_key", GameFragment.class);
        GameFragment games = (GameFragment) Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get().fragment;
        // The return-ads switch is on only around the result, so later tests see it off.
        GrayStatus.game_detail_return_ads_control = true;
        games.onActivityResult(8, android.app.Activity.RESULT_OK, null);
        runFor(1000);
        GrayStatus.game_detail_return_ads_control = false;
        // A null adapter shows that no category list was ever built from a response.
        assertNull(games.gameAdapter);
    }

    @Test
    public void myGameRowOnlyWhenPlayedGamesRemainBesidesBuiltIns() {
        // No stored list, only built-ins (negative ids), and built-ins mixed with played games;
        // only the last yields a My Game row, holding 705 and 706 in stored order with the
        // built-ins dropped.
        String[] stored = {null, "[{id:-100},{id:-101},{id:-102}]", "[{id:-100},{id:705},{id:-102},{id:-101},{id:706}]"};
        String[] expected = {"[]", "[]", "[705, 706]"};
        for (int i = 0; i < stored.length; i++) {
            myGames(stored[i]);
            List<GameBean> rows = new ArrayList<>();
            // addMyGameEntry appends to the given list, so an empty list afterwards means no row.
            new GameFragment().addMyGameEntry(rows);
            List<Integer> ids = new ArrayList<>();
            for (GameBean row : rows) {
                assertEquals("My Game", row.getCate_name());
                row.getItems().forEach(game -> ids.add(game.getId()));
            }
            assertEquals(expected[i], ids.toString());
        }
    }

    @Test
    public void gameCategoryFetchesItsGamesAndOpensOne() {
        // With no stored games, row 0 is the first server category, not My Game.
        myGames(null);
        FourDActivity home = home();
        Intent intent = more(home, gameCenter(home), 0);
        // The category carries 6 preview games, while its list page shows 8.
        assertEquals(6, intent.<GameBean>getParcelableExtra("game_item").getItems().size());
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        waitFor("the category's games", () -> list.recyclerView.getChildCount() == 8);
        ((GameListAdapter.GameListViewHolder) list.recyclerView.findViewHolderForAdapterPosition(7)).thumbContainer.performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(708, game.<GameListBean>getParcelableExtra("GAME_KEY").getId());
        assertFalse(game.getBooleanExtra("MY_GAME", true));
    }

    @Test
    public void gamePageLoadsLinkShowsFailAndReloadsAndRemembersGame() {
        myGames(null);
        String link = game(723).getLink();
        GameActivity page = play(game(723), false);
        WebView web = page.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingText.getVisibility());
        // Opening a game that is not built-in adds it to My Game.
        assertEquals("[723]", myGameIds());

        // A host-lookup error before the page shows swaps the loading text for the fail view.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", link);
        assertEquals(View.VISIBLE, page.failLayout.getVisibility());
        assertEquals(View.GONE, page.loadingText.getVisibility());
        // The client loads other URLs in the same WebView.
        client.shouldOverrideUrlLoading(web, "about:blank");
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // Reload goes back to the game link, not the last URL, and shows the loading text again.
        page.findViewById(R.id.tv_reload).performClick();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.failLayout.getVisibility());
        assertEquals(View.VISIBLE, page.loadingText.getVisibility());

        // Once the page is visible, a later error no longer shows the fail view.
        client.onPageCommitVisible(web, link);
        assertEquals(View.GONE, page.loadingText.getVisibility());
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "down", link);
        assertEquals(View.GONE, page.failLayout.getVisibility());
    }

    @Test
    public void myGameOrderRemovesEqualAndPutsLatestFirst() {
        // Starting from [1, 2], a new game goes first, a replayed game moves to the front without
        // a duplicate, and a built-in game leaves the list unchanged.
        myGames("[{id:1},{id:2}]");
        play(game(3), false);
        assertEquals("[3, 1, 2]", myGameIds());
        play(game(2), false);
        assertEquals("[2, 3, 1]", myGameIds());
        play(game(9), true);
        assertEquals("[2, 3, 1]", myGameIds());
    }
}
