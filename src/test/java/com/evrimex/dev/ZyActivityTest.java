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

        AppDriver.tap("《隐私政策》");
        WebView policy = PolicyDialogFragment.getInstance().getDialog().findViewById(
                com.magicgames.chzmb.vivo.R.id.zy_wb);
        assertEquals("file:///android_asset/privacy.html", shadowOf(policy).getLastLoadedUrl());
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("page file:"));

        AppDriver.tap("同意");
        assertTrue(SpUtil.checkAgree());
        assertNotNull(AppDriver.find("Splash: Kingdom Rise"));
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

        AppDriver.advance(5000);
        AppDriver.tap("关闭");
        front = AppDriver.follow(front);
        assertTrue(front.get() instanceof MainActivity);
    }

    @Test
    public void disagreeQuits() {
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        AppDriver.tap("不同意");
        assertTrue(front.get().isFinishing());
        assertFalse(SpUtil.checkAgree());
        assertNull(shadowOf(front.get()).getNextStartedActivity());
        AppDriver.follow(front);
    }
}
