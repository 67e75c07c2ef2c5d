/*
 * Tests how reward ads are chosen on the game screen shared through GameTest. A console message
 * from the game page plays the configured placement. A closed plan and a locked plan fail with
 * their messages. A placement that returns no ad falls back to the default reward video, and an
 * unknown plan name also gets the default. show() replaces the reward plans with one parsed plan
 * and returns what the listener heard after the main looper has run.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.GameTest;
import com.evrimex.dev.AppDriver.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardAdStrategyTest extends GameTest {

    /**
     * The reward plan list is replaced by a single plan named 'p', so the call to
     * showAdReward("p") below resolves to it. idle lets the posted work finish before the events
     * are read.
     */
    private static Events show(String plan) {
        ServerAdConfig.getConfig().setOvmPlanReward(Collections.singletonList(OvmPlanRewardBean.create(plan)));
        Events events = new Events();
        OVMController.get().showAdReward("p", events);
        AppDriver.idle();
        return events;
    }

    @Test
    public void gameRewardAdShowsTheirPlacementAndReportsReady() {
        assertTrue(OVMController.get().isGameRewardADReady());
        assertTrue(OVMController.get().isGameVideoADReady());
        // The message goes through the WebView's chrome client as if the game page had logged it,
        // and that is what starts the reward video.
        AppDriver.console("[JS]播放激励广告");
        assertNotNull(AppDriver.find("Reward video: Sky Racer"));
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("Sky Racer"));
    }

    @Test
    public void closedOrLockedPlanShowsNothing() {
        assertEquals("[fail: Strategy status is close.do not show ad]",
                show("{plan_name:'p',plan_state:0,reward_id:'reward_1',reward_state:1}").toString());

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, a plan with lock_city:1 is refused before any placement is tried.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("[fail: Lock city.do not show ad]",
                show("{plan_name:'p',plan_state:1,lock_city:1,reward_id:'reward_1',reward_state:1}").toString());
        assertNull(AppDriver.find("Sky Racer"));
    }

    @Test
    public void placementWithoutAdFallsBackToTheDefaultAndAnUnknownPlanShowsIt() {
        // reward_nofill yields no ad, so the default reward video takes its place while still
        // reporting to this listener.
        Events planned = show("{plan_name:'p',plan_state:1,reward_id:'reward_nofill',reward_state:1}");
        assertNotNull(AppDriver.find("Default reward video: Gem Quest"));
        Events inter = new Events();
        // The default reward video is still open here, so an interstitial request fails with the
        // another-ad-showing message.
        OVMController.get().showInterAD("no_such_plan", inter);
        AppDriver.idle();
        assertEquals("[fail: OVMManager#showInterAD,Another ad is showing.]", inter.toString());
        AppDriver.tap("关闭");
        assertEquals("[show, close]", planned.toString());

        Events unknown = new Events();
        // An unknown plan name still shows a video: the listener hears show, then close after the
        // tap.
        OVMController.get().showAdReward("no_such_plan", unknown);
        AppDriver.tap("关闭");
        assertEquals("[show, close]", unknown.toString());
    }
}
