/*
 * Checks the forced-ad timers on the game screen in virtual time. The tests run in name order, so
 * the first one sees the game's own plans as the screen starts. Each forced ad is closed with 关闭
 * before time moves on.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.GameTest;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

// the first test meets the game screen as it starts
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ForceAdLogicTest extends GameTest {

    @Test
    public void forcedInterstitialAndRewardRepeatAtTheirPlansIntervals() {
        // hot_inter forces every 45 s (after its 1 s delay, its only placement has no ad: the
        // default shows); force_reward every 60 s
        AppDriver.advance(46000);
        assertNotNull(AppDriver.find("Default interstitial: Star Merge"));
        AppDriver.tap("关闭");
        // At 60 s the reward timer fires. 31 s more reaches 91 s, which is the second 45 s
        // interval plus the 1 s delay, and the interstitial returns.
        AppDriver.advance(14000);
        assertNotNull(AppDriver.find("Reward video: Sky Racer"));
        AppDriver.tap("关闭");
        AppDriver.advance(31000);
        assertNotNull(AppDriver.find("Default interstitial: Star Merge"));
        AppDriver.tap("关闭");
    }

    @Test
    public void plansFirstActiveOverTwentySecondsIsForcedAndAnEqualRewardIntervalWins() {
        // Of the three interstitial plans, the closed one is skipped and the one forcing every 20
        // s is passed over. The 25 s plan's native placement therefore shows after 25 s, and the
        // full-screen Dragon Raid does not.
        ServerAdConfig.getConfig().setOvmPlanInter(Arrays.asList(
                OvmPlanInterBean.create("{plan_name:'off',plan_state:0,inter_force:30,inter_full_id:'inter_full_1',inter_full_state:1}"),
                OvmPlanInterBean.create("{plan_name:'twenty',plan_state:1,inter_force:20,inter_full_id:'inter_full_1',inter_full_state:1}"),
                OvmPlanInterBean.create("{plan_name:'forced',plan_state:1,inter_force:25,inter_native_id:'inter_native_1',inter_native_state:1}")));
        // The reward plans are emptied, and both logics are re-initialised so they use the
        // replaced lists.
        ServerAdConfig.getConfig().setOvmPlanReward(Collections.emptyList());
        ForceRewardAdLogic.getInstance().init();
        ForceInterAdLogic.getInstance().init();
        AppDriver.advance(25000);
        assertNotNull(AppDriver.find("Native template interstitial: Tower Heroes"));
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("Dragon Raid"));

        AppDriver.forgetPlans();
        ServerAdConfig.getConfig().setOvmPlanInter(Collections.singletonList(
                OvmPlanInterBean.create("{plan_name:'forced',plan_state:1,inter_force:25,inter_native_id:'inter_native_1',inter_native_state:1}")));
        // Interstitial and reward now both force every 25 s, and only the reward logic is
        // re-initialised. At 25 s and again at 50 s the reward video shows, while Tower Heroes
        // does not.
        ServerAdConfig.getConfig().setOvmPlanReward(Collections.singletonList(
                OvmPlanRewardBean.create("{plan_name:'reward',plan_state:1,reward_force:25,reward_id:'reward_1',reward_state:1}")));
        ForceRewardAdLogic.getInstance().init();
        AppDriver.advance(25000);
        assertNotNull(AppDriver.find("Reward video: Sky Racer"));
        assertNull(AppDriver.find("Tower Heroes"));
        AppDriver.tap("关闭");
        AppDriver.advance(25000);
        assertNotNull(AppDriver.find("Reward video: Sky Racer"));
        assertNull(AppDriver.find("Tower Heroes"));
        AppDriver.tap("关闭");
    }

    @Test
    public void reopenedGameWithoutForcedPlansForcesNothing() {
        // After the plans are forgotten, a second game start gets no forced plan. 61 s passes both
        // the 45 s and the 60 s intervals of the game's plans, yet nothing shows.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.forgetPlans();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.advance(61000);
        assertNull(AppDriver.find("Star Merge"));
        assertNull(AppDriver.find("Sky Racer"));
    }
}
