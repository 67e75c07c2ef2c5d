/*
 * Checks what the application does as it starts under Robolectric: its config, the ad plans
 * fetched from the local plan server, the registered proxies and receiver, and the city lookup.
 * Both local HTTP servers are started once for the class before any test, and each start returns
 * at once if its server is already running.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cityserver.CityServer;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.proxy.AGameVideoAD;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.util.data.CityUtil;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.logic.HotLaunchLogic;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.planserver.PlanServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZyApplicationTest {

    @BeforeClass
    public static void planServer() throws Exception {
        // The plan names asserted below come from this server's plans.json entry for the app's
        // package.
        PlanServer.start();
        CityServer.start();
    }

    @Test
    public void startLoadsConfigAndPlansAndRegistersTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZyApplication);
        assertEquals("file:///android_asset/privacy.html", SdkConfig.get().properties().getPrivacyUrl());
        // A fresh test app holds no privacy consent yet.
        assertFalse(SpUtil.checkAgree());

        AppDriver.awaitPlans();
        assertEquals("game_inter", ServerAdConfig.getConfig().getOvmPlanInter().get(0).getPlan_name());
        assertEquals("game_splash", ServerAdConfig.getConfig().getOvmPlanSplash().get(0).getPlan_name());

        assertNotNull(OVMManager.get().getInitProxy());
        assertNotNull(OVMManager.get().getUserProxy());
        // Looking the interstitial up by its name and by its ad class must give the very same
        // object.
        assertSame(AProxyCollection.getAdImpl("inter_default"), AProxyCollection.getAdImpl(AGameVideoAD.class));
        // the default ads load with the game screen, not before
        assertFalse(OVMController.get().isGameVideoADReady());

        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.evrimex.core.foreground")).stream()
                .anyMatch(receiver -> receiver instanceof HotLaunchLogic));
    }

    @Test
    public void startLooksUpTheCityFromTheStandIn() throws Exception {
        // The city server answers by the caller's address, and here the request comes from the
        // loopback address, so the city is the one its table lists for that address.
        AppDriver.awaitCity();
        assertEquals("杭州市", CityUtil.getInstance().current());
        assertFalse(OVMManager.get().isHitCity());
    }
}
