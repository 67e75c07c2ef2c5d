/*
 * Checks how the game reacts when the network is lost. The first prompt is dismissed, the second
 * comes 30 s later and is dismissed too, and the last one appears 15 s after that. Tapping 已连接网络
 * while still offline keeps the last prompt open. Once the saved network is restored, the same tap
 * closes it and a 激励视频 view appears. The loss is simulated by clearing the active network and
 * calling every registered network callback's onLost.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cityserver.CityServer;
import com.evrimex.dev.AppDriver;
import com.planserver.PlanServer;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetLogicTest {

    private static final String FIRST = "游戏网络异常，请检查网络连接。";
    private static final String LAST = "游戏网络异常，需要连接网络才能继续游玩哟";

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Test
    public void lostNetworkPromptsInThreeStagesAndTheLastShowsARewardOnceBack() throws Exception {
        AppDriver.awaitPlans();
        AppDriver.localIp("192.0.2.7");
        MainActivity game = AppDriver.game();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The game runs online for 15 s before the network goes away.
        AppDriver.advance(15000);

        // The active network is cleared first, so the app sees no connection when the callbacks
        // below report the loss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the system reports on its own connectivity thread
        Thread system = new Thread(() -> {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onLost(connectivity.getActiveNetwork());
            }
        });
        system.start();
        // join waits for the callbacks to finish, so the prompt has been posted before the tap.
        system.join();
        AppDriver.tap("我知道了");
        assertNull(AppDriver.find(FIRST));
        AppDriver.advance(30000);
        AppDriver.tap("我知道了");
        // 14000 ms followed by 1000 ms checks the last stage on both sides of its 15 s delay.
        AppDriver.advance(14000);
        assertNull(AppDriver.find(LAST));
        AppDriver.advance(1000);

        // This tap happens while still offline, so the last prompt must stay open.
        AppDriver.tap("已连接网络");
        assertNotNull(AppDriver.find(LAST));
        AppDriver.advance(1000);
        // Restoring the NetworkInfo saved at the start makes the next tap find the device online.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppDriver.tap("已连接网络");
        assertNull(AppDriver.find(LAST));
        assertNotNull(AppDriver.find("激励视频"));
    }
}
