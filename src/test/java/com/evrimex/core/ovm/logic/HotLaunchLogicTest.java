/*
 * Starts the plan and city test servers once for the class. It then checks that the hot-start
 * interstitial appears only when the game returns from the background, not on its first start.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cityserver.CityServer;
import com.evrimex.dev.AppDriver;
import com.planserver.PlanServer;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HotLaunchLogicTest {

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Test
    public void returningToTheForegroundShowsTheHotPlansInterstitialButTheFirstStartDoesNot() throws Exception {
        // Plans are awaited before the activity is built. After the first start and 1 s, no
        // interstitial shows.
        AppDriver.awaitPlans();
        ActivityController<MainActivity> game = AppDriver.gameController();
        AppDriver.advance(1000);
        assertNull(AppDriver.find("Star Merge"));

        // Stopping and restarting the same activity counts as a return to the foreground.
        game.pause().stop();
        AppDriver.idle();
        game.start().resume();
        AppDriver.idle();
        // hot_inter waits 1 s; its only placement has no ad, so the default shows
        assertNull(AppDriver.find("Star Merge"));
        AppDriver.advance(1000);
        assertNotNull(AppDriver.find("Default interstitial: Star Merge"));
        AppDriver.tap("关闭");
    }
}
