/*
 * Checks the app's own flows under Robolectric: the splash's timed handover, the home's tabs and
 * back action, how push entries and later push intents pick a page, and the notification a push
 * message builds. It also covers topic subscription, the fragment host and the app-open counter.
 * Tests that build the home first wait for the switch config, since game_tab only turns on once
 * the server's config has been applied.
 */
package com.norvenor.live.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.norvenor.live.wallpapers.fourdwallpaper.BaseFragmentActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.stub.WallpaperServerStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.live.wallpaper.fragment.FourKFragment2;
import app.live.wallpaper.fragment.HotFragment;
import app.live.wallpaper.fragment.LightingFragment;
import app.live.wallpaper.fragment.Wallpaper3dFragment;
import app.push.PushMessagingService;
import app.push.cache.PushTopics;
import app.push.topic.SubscribeBean;
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

/**
 * The app's start, its home screen, push and the fragment host.
 */
public class HomeTest extends AppTestBase {

    /**
     * Topic names get this package name and a dot as prefix.
     */
    private static final String PKG = "livewallpaper.hd.parallax.lucky.background.wallpaper3d";

    /** The home as the app starts it: after the switch config of the app start has landed. */
    static FourDActivity startHome(Intent intent) {
        // game_tab doubles as the sign that the app start's config fetch has landed; the home is
        // built only then.
        waitFor("the switch config", () -> GrayStatus.game_tab);
        return Robolectric.buildActivity(FourDActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsVersionAndHandsOverAfterThreeSeconds() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("3D Parallax Wallpaper V 1.0",
                ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // The splash logs the all_launch event under the EventTracker tag as it is set up.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.equals("all_launch")));

        // 2900 ms is just short of the 3 s handover, so nothing has started yet; the next 100 ms
        // completes it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FourDActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsTabsOpensOn3DAndMovesOnTap() {
        // Cleared first so startHome waits for this run's config rather than passing on a value
        // left from before.
        GrayStatus.game_tab = false;
        FourDActivity home = startHome(null);

        TabLayout bottom = home.tabLayout;
        // Three bottom tabs, each with a custom view whose tv_title shows the matching entry of
        // tab_m_game_titles.
        assertEquals(3, bottom.getTabCount());
        String[] titles = home.getResources().getStringArray(R.array.tab_m_game_titles);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) bottom.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText());
        }

        TabLayout top = home.vipFragment.getView().findViewById(R.id.tabLayout);
        // Four top tabs with 3D second, and the pager opens on that 3D page.
        assertEquals(4, top.getTabCount());
        assertEquals("3D", top.getTabAt(1).getText());
        assertEquals(1, home.vipFragment.viewPager.getCurrentItem());
        assertTrue(home.vipFragment.pagerAdapter.getItem(1) instanceof Wallpaper3dFragment);

        top.getTabAt(3).select();
        // Lets the tab selection's posted work run before the pager and tab style are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, home.vipFragment.viewPager.getCurrentItem());
        TextView selected = (TextView) top.getTabAt(3).getCustomView();
        // The selected tab grows to 18 sp, that is 18 times scaledDensity in pixels, and turns
        // bold.
        assertEquals(18f * home.getResources().getDisplayMetrics().scaledDensity, selected.getTextSize(), 0.01f);
        assertEquals(Typeface.DEFAULT_BOLD, selected.getTypeface());

        // Back on the home starts a CATEGORY_HOME intent.
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void pushEntryCancelsNotificationAndPicksPages() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under tag fcm and id 1025, the pair the push notifications use, so
        // the test can see the home cancel it.
        manager.notify("fcm", 1025, new Notification());
        ActivityController<FourDActivity> controller = Robolectric.buildActivity(FourDActivity.class,
                pushIntent("push_4k_click"));
        // Waited for between build and setup, so the activity's create runs with the config
        // already applied.
        waitFor("the switch config", () -> GrayStatus.game_tab);
        FourDActivity home = controller.setup().get();
        assertNull(shadowOf(manager).getNotification("fcm", 1025));
        // push_4k_click selects outer page 0 and, inside it, the FourKFragment2 page.
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(innerPage(home) instanceof FourKFragment2);

        // Moving to page 2 first shows that the next push brings the pager back to 0.
        home.viewPager.setCurrentItem(2, false);
        // As Android delivers an intent to a running singleTask activity: pause, new intent, resume.
        controller.pause().newIntent(pushIntent("push_live_click")).resume();
        assertTrue(innerPage(home) instanceof LightingFragment);
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    /**
     * The page that the inner pager of vipFragment currently shows.
     */
    private static Fragment innerPage(FourDActivity home) {
        return home.vipFragment.pagerAdapter.getItem(home.vipFragment.viewPager.getCurrentItem());
    }

    /**
     * Builds the intent a push notification opens: the entry flag and the push position, under the
     * same keys the notification's intent carries.
     */
    private static Intent pushIntent(String position) {
        return new Intent(RuntimeEnvironment.getApplication(), FourDActivity.class)
                .putExtra("remote_fcm_push_enter", true)
                .putExtra("remote_fcm_push_item_postion", position);
    }

    @Test
    public void pushMessagePostsNotificationThatOpensTheHome() throws Exception {
        // The server's base URL, used to build the image addresses of the push.
        String base = WallpaperServerStub.start();
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "New 3D wallpapers").addData("content", "Ten new scenes")
                .addData("imageUrl", base + "img/push-small.png").addData("bigImageUrl", base + "img/push-big.png")
                .addData("position", "push_3d_click").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test waits for it.
        waitFor("the notification", () -> shadowOf(manager).getNotification("fcm", 1025) != null);

        Notification notification = shadowOf(manager).getNotification("fcm", 1025);
        // The push with a big image gets both a normal and an expanded view.
        assertNotNull(notification.contentView);
        assertNotNull(notification.bigContentView);
        // The tap intent opens the home with the entry flag and the push's position.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FourDActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("remote_fcm_push_enter", false));
        assertEquals("push_3d_click", open.getStringExtra("remote_fcm_push_item_postion"));

        // The next push, without a big image: only its own view, and its own page on a tap.
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "Live wallpapers").addData("content", "Five new scenes")
                .addData("imageUrl", base + "img/push-small.png").addData("position", "push_live_click").build());
        // The same tag and id replace the first notification, so the wait is for a different
        // object under that pair.
        waitFor("the second notification", () -> shadowOf(manager).getNotification("fcm", 1025) != notification);
        Notification second = shadowOf(manager).getNotification("fcm", 1025);
        // Without bigImageUrl there is no expanded view.
        assertNull(second.bigContentView);
        assertEquals("push_live_click", shadowOf(second.contentIntent).getSavedIntent()
                .getStringExtra("remote_fcm_push_item_postion"));
    }

    @Test
    public void topicSubscriptionPrefixesReportsAndRefusesARepeat() {
        Robolectric.setupService(PushMessagingService.class);
        List<String> results = new ArrayList<>();
        SubscribeBean bean = new SubscribeBean("news", "fcm");
        // The callback gets the bean and a success flag; here it fires once with true for the
        // prefixed topic.
        PushTopics.INSTANCE.subscribe(bean, (b, success) -> results.add(b.getTopic() + " " + success));
        assertEquals(List.of(PKG + ".news true"), results);
        // The prefixed name, not the bare news, is what is subscribed with FirebaseMessaging.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(PKG + ".news"));

        // Subscribing the same bean again never calls its callback, so the list stays at one
        // entry.
        PushTopics.INSTANCE.subscribe(bean, (b, success) -> results.add("again"));
        assertEquals(1, results.size());
    }

    @Test
    public void fragmentHostShowsTheNamedFragmentAndClosesOnABadExtra() {
        // fragment_key carries the Fragment class itself; the host shows an instance of it.
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class)
                .putExtra("fragment_key", HotFragment.class);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, hot).setup().get();
        assertTrue(host.fragment instanceof HotFragment);
        assertTrue(host.fragment.isAdded());

        // A fragment_key that is a String rather than a class makes the host finish.
        Intent bad = new Intent(hot).putExtra("fragment_key", "not a class");
        assertTrue(Robolectric.buildActivity(BaseFragmentActivity.class, bad).setup().get().isFinishing());
    }

    @Test
    public void appOpenManagerHearsTheProcessStart() {
        // The process comes to the foreground again, as ProcessLifecycleOwner reports it.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping first matters: LifecycleRegistry ignores an event that leaves the state
        // unchanged, so ON_START counts only after a drop to CREATED.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // startCount rises by one per process start, counting on from whatever earlier code left.
        int starts = MyApp.instance.appOpenManager.startCount;
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(starts + 1, MyApp.instance.appOpenManager.startCount);
    }
}
