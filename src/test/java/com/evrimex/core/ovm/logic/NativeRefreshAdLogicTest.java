/*
 * Checks the timing of the native refresh ad after a centered 200×80 banner config is saved:
 * nothing appears at 29 s, the ad appears at 30 s, and a new view replaces it a minute later. Once
 * the SIM is reported absent and the ad is closed, the next minute brings none. AppDriver.advance
 * moves the main looper's clock, so the delays run without real waiting.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.cityserver.CityServer;
import com.evrimex.base.data.BannerConfig;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.dev.AppDriver;
import com.planserver.PlanServer;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeRefreshAdLogicTest {

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Test
    public void nativeAdComesThirtySecondsAfterTheConfigThenEveryMinuteUntilTheLockHits() throws Exception {
        AppDriver.awaitPlans();
        AppDriver.localIp("192.0.2.7");
        MainActivity game = AppDriver.game();
        FrameLayout content = game.findViewById(android.R.id.content);
        BannerConfig config = new BannerConfig(game, content);
        config.setBannerPosition(BannerConfig.BannerPosition.CENTER);
        config.setBannerSize(200, 80);
        OVMController.get().saveNativeRefreshAdConfig(config);

        // 29000 ms followed by 1000 ms places the first show at exactly 30000 ms after the config
        // is saved.
        AppDriver.advance(29000);
        assertNull(AppDriver.find("Word Garden"));
        AppDriver.advance(1000);
        Object first = AppDriver.find("Native refresh ad: Word Garden");
        assertNotNull(first);

        AppDriver.advance(60000);
        // assertNotSame requires a fresh TextView after the minute, not the first one left on
        // screen.
        assertNotSame(first, AppDriver.find("Native refresh ad: Word Garden"));

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM is what makes the lock hit here, because the local address is fixed and
        // the city server answers.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The current ad is closed first, so only a newly shown ad could match the check that
        // follows.
        AppDriver.tap("×");
        AppDriver.advance(60000);
        assertNull(AppDriver.find("Word Garden"));
    }
}
