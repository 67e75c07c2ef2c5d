/*
 * Tests the launcher ZyActivity's path to the game while plans are served. On the first run a
 * consent dialog appears; its privacy link opens the bundled page in a dialog, and agreeing stores
 * consent and shows the splash with a default banner. Skipping the splash brings a second-level
 * interstitial, and closing it leads to MainActivity. On later runs consent is skipped, a plan
 * list whose first entry has no placements still registers the next plan's placements, and
 * disagreeing finishes the launcher without starting anything. Each test waits for the start-up
 * plans and empties them afterwards.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.cityserver.CityServer;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.base.view.dialog.PolicyDialogFragment;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.ovm.proxy.AOvmBanner;
import com.evrimex.core.ovm.proxy.AOvmGameReward;
import com.evrimex.core.ovm.proxy.AOvmInterAD;
import com.planserver.PlanServer;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

// real text layout, so that the link is tapped where it is drawn
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ZyActivityTest {

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Before
    public void awaitPlans() throws Exception {
        AppDriver.awaitPlans();
    }

    @After
    public void forgetPlans() {
        AppDriver.forgetPlans();
    }

    @Test
    public void firstRunAsksConsentThenShowsTheSplashThenTheGame() {
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        assertNotNull(AppDriver.find("用户协议与隐私政策"));

        // The link is a clickable span inside the consent text, so AppDriver.tap touches it where
        // it is drawn.
        AppDriver.tap("《隐私政策》");
        WebView policy = PolicyDialogFragment.getInstance().getDialog().findViewById(
                com.magicgames.chzmb.vivo.R.id.zy_wb);
        // The privacy page is loaded from the app's assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf(policy).getLastLoadedUrl());
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("page file:"));

        AppDriver.tap("同意");
        // Agreeing is what stores consent; disagreeQuits checks the opposite case.
        assertTrue(SpUtil.checkAgree());
        assertNotNull(AppDriver.find("Splash: Kingdom Rise"));
        // The splash comes from the served plan, while the banner beside it is the default one.
        assertNotNull(AppDriver.find("Banner · Default banner: Island Home"));

        AppDriver.tap("跳过");
        assertNotNull(AppDriver.find("Second-level interstitial: Puzzle Trip"));
        AppDriver.tap("关闭");
        front = AppDriver.follow(front);
        assertTrue(front.get() instanceof MainActivity);
    }

    @Test
    public void laterRunGoesStraightToTheSplashWhichEndsByItself() {
        SpUtil.userAgreePrivacy();
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        assertNull(AppDriver.find("用户协议与隐私政策"));
        assertNotNull(AppDriver.find("Splash: Kingdom Rise"));

        // Five seconds pass without any tap; the close tap that follows clears the screen, so
        // follow can find MainActivity.
        AppDriver.advance(5000);
        AppDriver.tap("关闭");
        front = AppDriver.follow(front);
        assertTrue(front.get() instanceof MainActivity);
    }

    @Test
    public void plansAfterOneWithoutPlacementsStillGetTheirAds() {
        SpUtil.userAgreePrivacy();
        // The plan named 'empty' has no placement ids, and the plan named 'next' comes after it in
        // every list.
        ServerAdConfig.getConfig().setOvmPlanSplash(Arrays.asList(OvmPlanSplashBean.create("{plan_name:'empty',plan_state:1}"),
                OvmPlanSplashBean.create("{plan_name:'next',plan_state:1,splash_id:'splash_1',splash_state:1,"
                        + "sec_splash_id:'inter_splash_sec',sec_splash_state:1}")));
        ServerAdConfig.getConfig().setOvmPlanInter(Arrays.asList(OvmPlanInterBean.create("{plan_name:'empty',plan_state:1}"),
                OvmPlanInterBean.create("{plan_name:'next',plan_state:1,inter_full_id:'inter_next',inter_full_state:1}")));
        ServerAdConfig.getConfig().setOvmPlanBanner(Arrays.asList(OvmPlanBannerBean.create("{plan_name:'empty',plan_state:1}"),
                OvmPlanBannerBean.create("{plan_name:'next',plan_state:1,banner_id:'banner_next',banner_state:1}")));
        ServerAdConfig.getConfig().setOvmPlanReward(Arrays.asList(OvmPlanRewardBean.create("{plan_name:'empty',plan_state:1}"),
                OvmPlanRewardBean.create("{plan_name:'next',plan_state:1,reward_id:'reward_next',reward_state:1}")));
        // The launcher is built only after all four plan lists are replaced, so it reads these
        // plans.
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        assertNotNull(AppDriver.find("Banner · Default banner: Island Home"));
        AppDriver.tap("跳过");
        assertNotNull(AppDriver.find("Second-level interstitial: Puzzle Trip"));
        AppDriver.tap("关闭");
        AppDriver.follow(front);
        // Each placement id of the second plan is registered with its proxy type even though the
        // first plan had none.
        assertTrue(AProxyCollection.getAdImpl("inter_next") instanceof AOvmInterAD);
        assertTrue(AProxyCollection.getAdImpl("banner_next") instanceof AOvmBanner);
        assertTrue(AProxyCollection.getAdImpl("reward_next") instanceof AOvmGameReward);
    }

    @Test
    public void disagreeQuits() {
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        AppDriver.tap("不同意");
        assertTrue(front.get().isFinishing());
        assertFalse(SpUtil.checkAgree());
        // No activity is started after disagreeing; follow then destroys the finishing launcher.
        assertNull(shadowOf(front.get()).getNextStartedActivity());
        AppDriver.follow(front);
    }
}
