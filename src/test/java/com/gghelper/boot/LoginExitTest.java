/*
 * Exercises the login-failure and exit dialogs of the game screen by turning the emulated network
 * off and on. The channel account login reports failure when no network is available, and its exit
 * dialog offers 取消 and 退出, which cancel or confirm the exit.
 */
package com.gghelper.boot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.cityserver.CityServer;
import com.evrimex.dev.AppDriver;
import com.planserver.PlanServer;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginExitTest {

    private static final String LOGIN_FAILED = "您的游戏账号登录失败";

    @BeforeClass
    public static void planServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    @Test
    public void failedLoginOffersRetryAndBackAsksBeforeExit() throws Exception {
        AppDriver.awaitPlans();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the channel login fails, so the game screen shows the failure
        // text and its exit option.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity game = AppDriver.game();
        assertNotNull(AppDriver.find(LOGIN_FAILED));
        assertNotNull(AppDriver.find("退出游戏"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AppDriver.tap("重新登录");
        assertNull(AppDriver.find(LOGIN_FAILED));

        // The first back press is cancelled, which must leave the activity running; the second is
        // confirmed and finishes it.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.tap("取消");
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(AppDriver.find("确定退出游戏吗？"));
        AppDriver.tap("退出");
        assertTrue(game.isFinishing());
    }

    @Test
    public void aReopenedGameScreenGetsTheLoginFailure() throws Exception {
        AppDriver.awaitPlans();
        // A full lifecycle of a first game screen runs first, so the failure must be shown on the
        // reopened screen rather than on the destroyed one.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(reopened, AppDriver.find(LOGIN_FAILED).getContext());
    }
}
