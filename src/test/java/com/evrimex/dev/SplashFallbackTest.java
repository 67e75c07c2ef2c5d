/*
 * Checks the launcher when no plan server runs. With consent already stored, ZyActivity shows the
 * default splash without any banner. Skipping the splash lets AppDriver.follow start MainActivity.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrimex.base.util.data.SpUtil;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * No plan server runs here: the plan request fails and the launcher falls back to pos_splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFallbackTest {

    @Test
    public void withoutPlansTheDefaultSplashLeadsToTheGame() throws Exception {
        // Consent is stored in advance, so no consent dialog stands in front of the splash.
        SpUtil.userAgreePrivacy();
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        assertNotNull(AppDriver.find("Default splash: City Builder"));
        assertNull(AppDriver.find("Banner"));

        AppDriver.tap("跳过");
        // follow starts the activity the launcher asked for and returns its controller in place of
        // the launcher's.
        front = AppDriver.follow(front);
        assertTrue(front.get() instanceof MainActivity);
    }
}
