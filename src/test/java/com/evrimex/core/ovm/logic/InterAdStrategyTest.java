/*
 * Tests interstitial plan handling on the running game. show() installs one plan parsed from a
 * JSON string, asks the controller for an interstitial with a fresh Events recorder and drains the
 * main looper. The recorder's text lists the callbacks, such as [show, close] or the failure
 * message.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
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
public class InterAdStrategyTest extends GameTest {

    static Events show(String plan) {
        ServerAdConfig.getConfig().setOvmPlanInter(Collections.singletonList(OvmPlanInterBean.create(plan)));
        Events events = new Events();
        OVMController.get().showInterAD("p", events);
        AppDriver.idle();
        return events;
    }

    @Test
    public void gameInterstitialMovesPastThePlacementWithoutAd() {
        // A console message from the game's script triggers its interstitial. The full-screen
        // placement shows, and 关闭 removes it.
        AppDriver.console("[JS]播放插屏广告");
        assertNotNull(AppDriver.find("Full-screen interstitial: Dragon Raid"));
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("Dragon Raid"));
    }

    @Test
    public void closedOrLockedPlanShowsNothing() {
        assertEquals("[fail: Strategy status is close.do not show ad]",
                show("{plan_name:'p',plan_state:0,inter_full_id:'inter_full_1',inter_full_state:1}").toString());

        // With the SIM marked absent, a plan with lock_city set is refused with the lock-city
        // failure, and nothing is shown.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("[fail: Lock city.do not show ad]",
                show("{plan_name:'p',plan_state:1,lock_city:1,inter_full_id:'inter_full_1',inter_full_state:1}").toString());
        assertNull(AppDriver.find("Dragon Raid"));
    }

    @Test
    public void placementsWithoutAdFallBackToTheDefault() {
        // Two sorted placements that both lack an ad lead to the default interstitial, and the
        // caller still gets show and then close.
        Events ordered = show("{plan_name:'p',plan_state:1,inter_com_id:'inter_nofill',inter_com_sort:1,inter_com_state:1,"
                + "inter_full_id:'inter_nofill_2',inter_full_sort:2,inter_full_state:1}");
        assertNotNull(AppDriver.find("Default interstitial: Star Merge"));
        AppDriver.tap("关闭");
        assertEquals("[show, close]", ordered.toString());

        // The o_inter_nt placement has an ad, so it shows in place of the empty common placement.
        Events random = show("{plan_name:'p',plan_state:1,inter_com_id:'inter_nofill',inter_com_sort:1,inter_com_state:1,"
                + "o_inter_nt_id:'inter_express_1',o_inter_nt_sort:1,o_inter_nt_state:1}");
        assertNotNull(AppDriver.find("Native express interstitial: Farm Story"));
        AppDriver.tap("关闭");
        assertEquals("[show, close]", random.toString());
    }

    @Test
    public void delayedPlanAndInterToReward() {
        // delay_time 2 holds the ad back: nothing is visible at once, and after 2000 ms of virtual
        // time the ad can be closed.
        Events delayed = show("{plan_name:'p',plan_state:1,delay_time:2,inter_full_id:'inter_full_1',inter_full_state:1}");
        assertNull(AppDriver.find("Dragon Raid"));
        AppDriver.advance(2000);
        AppDriver.tap("关闭");
        assertEquals("[show, close]", delayed.toString());

        // inter_to_reward 1 turns the request into a reward video, here the default one.
        Events reward = show("{plan_name:'p',plan_state:1,inter_to_reward:1,inter_full_id:'inter_full_1',inter_full_state:1}");
        assertNotNull(AppDriver.find("Default reward video: Gem Quest"));
        AppDriver.tap("关闭");
        assertEquals("[show, close]", reward.toString());
    }

    @Test
    public void coolingLimitRefusesTheGamesInterstitial() {
        // A 30 s limit set just after a recorded video display makes the request fail as cooling.
        // Setting the limit to 20 lets the same plan show and close.
        OVMManager.get().setLimitPlayTimeSeconds(30);
        OVMManager.get().updateLastVideoDisplayTime();
        assertEquals("[fail: InterAd is cooling]",
                show("{plan_name:'p',plan_state:1,inter_full_id:'inter_full_1',inter_full_state:1}").toString());

        OVMManager.get().setLimitPlayTimeSeconds(20);
        Events unlimited = show("{plan_name:'p',plan_state:1,inter_full_id:'inter_full_1',inter_full_state:1}");
        AppDriver.tap("关闭");
        assertEquals("[show, close]", unlimited.toString());
    }
}
