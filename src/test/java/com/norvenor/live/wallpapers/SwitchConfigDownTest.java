/*
 * Runs the whole class with the server's switch config fetch failing, and checks that the home
 * then builds without its game tab.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.stub.WallpaperServerStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * When the switch config can't be fetched at the app start, the switches keep their
 * defaults, so the home has no game tab.
 */
public class SwitchConfigDownTest extends AppTestBase {

    /**
     * Set before any test so the fetch at app start already fails; the AfterClass hook restores it
     * for other classes.
     */
    @BeforeClass
    public static void takeSwitchConfigDown() {
        WallpaperServerStub.switchConfigDown = true;
    }

    @AfterClass
    public static void bringSwitchConfigBack() {
        WallpaperServerStub.switchConfigDown = false;
    }

    @Test
    public void homeHasNoGameTabWhenTheFetchFails() {
        // The switches as a new process has them; the failed fetch of this start must keep them.
        GrayStatus.game_tab = false;
        // Gives the failed fetch time to finish before the home reads the switches; 2 tabs means
        // the game tab was left out.
        runFor(1000);
        FourDActivity home = Robolectric.buildActivity(FourDActivity.class).setup().get();
        assertEquals(2, home.tabLayout.getTabCount());
    }
}
