/*
 * Checks that an interstitial plan with lock_city set is shown while no city is known, and is
 * refused once a city lookup has placed the device in a city. The test starts only the plan
 * server, fixes the local address and opens the game, then shows the locked plan before any lookup
 * has answered. It then serves one route on a loopback port, points the app's ZY_CITY_URL metadata
 * at that route, starts a new lookup and waits for the city. Finally it shows the same plan again
 * and expects the lock failure.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.evrimex.base.util.data.CityUtil;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.AppDriver.Events;
import com.planserver.PlanServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The city half of the lock rule. The city lookup's stand-in is not started here, so the lookup at
 * the app's start finds no city.
 */
@RunWith(RobolectricTestRunner.class)
public class LockCityTest {

    /**
     * lock_city:1 switches on the city lock for this plan; plan_state and inter_full_state are 1,
     * so any refusal has to come from the lock.
     */
    private static final String LOCKED_PLAN =
            "{plan_name:'p',plan_state:1,lock_city:1,inter_full_id:'inter_full_1',inter_full_state:1}";

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
    }

    @Test
    public void lockedPlanIsShownWithoutCityAndRefusedInALockedCity() throws Exception {
        AppDriver.awaitPlans();
        AppDriver.localIp("192.0.2.7");
        AppDriver.game();
        // A null city is the precondition under which the first show below gets past the lock.
        assertNull(CityUtil.getInstance().current());
        Events shown = InterAdStrategyTest.show(LOCKED_PLAN);
        AppDriver.tap("关闭");
        assertEquals("[show, close]", shown.toString());

        // a lookup server that places this machine in a city of the config's lock_cities
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zone", exchange -> {
            byte[] body = "{code:0,data:{country:'中国',province:'北京市',city:'北京市'}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The URL is written into the package metadata before the lookup below is started, so that
        // lookup goes to this server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("ZY_CITY_URL", "http://localhost:" + server.getAddress().getPort() + "/zone");
        CityUtil.getInstance().getPlayerCity(app);
        AppDriver.awaitCity();
        // The server is stopped only after awaitCity has seen a city; stop(0) does not wait for
        // open exchanges.
        server.stop(0);

        assertEquals("北京市", CityUtil.getInstance().current());
        // Both checks are false, so the refusal below cannot come from the address or from a
        // missing SIM; only the city is left.
        assertFalse(OVMManager.get().isHitIp());
        assertFalse(OVMManager.get().isNoSimCard());
        assertEquals("[fail: Lock city.do not show ad]", InterAdStrategyTest.show(LOCKED_PLAN).toString());
    }
}
