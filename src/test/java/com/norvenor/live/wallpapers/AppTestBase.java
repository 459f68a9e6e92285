/*
 * Base of the app tests. It starts WallpaperServerStub once per class, points the app at it
 * through the wallpaper.server system property, and readies storage and the process lifecycle
 * before each test. runFor and waitFor advance the paused main looper in 20 ms steps while also
 * sleeping, so real network threads can deliver results that the looper then runs.
 */
package com.norvenor.live.wallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.norvenor.live.wallpapers.stub.WallpaperServerStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app inside Robolectric, its host here, against the server stand-in of stubs/: the
 * server starts before the app, and the app's server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any test builds an activity, so the app's first request already goes to this
        // server.
        System.setProperty("wallpaper.server", WallpaperServerStub.start());
    }

    /**
     * The device's part: storage is mounted, and the manifest's lifecycle provider is created
     * (Android creates the providers of a process; Robolectric leaves that to the test).
     */
    @Before
    public void startDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Lets ms of time pass, on the wall clock and on the main looper's clock alike.
     */
    public static void runFor(long ms) {
        // A ms of 3000 gives 150 steps, about 3 s of wall time and exactly 3 s on the looper; a ms
        // that is not a multiple of 20 rounds up.
        for (long passed = 0; passed < ms; passed += 20) {
            sleep();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Lets time pass until the condition holds; fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 500 rounds of 20 ms make the 10 s limit; the looper runs before each check so results
        // already posted count.
        for (int round = 0; round < 500; round++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
