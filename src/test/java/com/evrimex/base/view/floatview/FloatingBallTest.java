/*
 * Drives the floating ball with simulated touches in virtual time. ball() scans the AppDriver
 * windows for a shown BallView, and touch() dispatches one MotionEvent at the given coordinates,
 * so each gesture is a down, an optional move and an up. The tests cover snapping and dimming,
 * opening the privacy dialog from the ball's menu, the SSL error prompt, a policy with an empty
 * address, and the ball following a new game activity.
 */
package com.evrimex.base.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslError;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.view.dialog.PolicyDialogFragment;
import com.evrimex.base.view.floatview.view.BallView;
import com.evrimex.dev.AppDriver;
import com.magicgames.chzmb.vivo.R;
import com.solmera.wdxsy.meta.MainActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    private static BallView ball() {
        for (View window : AppDriver.windows()) {
            if (window instanceof BallView && window.isShown()) {
                return (BallView) window;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, rawX, rawY, 0));
    }

    @Test
    public void ballSnapsToTheNearerEdgeHalfHidesAndOpensThePolicyFromItsMenu() {
        AppDriver.game();
        BallView ball = ball();
        assertNotNull(ball);

        // The drag runs from x 10 to x 250. After 1 s of virtual time, the ball's x equals the
        // screen width minus the ball width, which is the right edge.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 140);
        touch(ball, MotionEvent.ACTION_UP, 250, 140);
        AppDriver.advance(1000);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(AppDriver.game().getResources().getDisplayMetrics().widthPixels - ball.getWidth(), lp.x);

        // After 4 more idle seconds the ball is at alpha 0.8.
        AppDriver.advance(4000);
        assertEquals(0.8f, ball.getAlpha(), 0.001f);
        // The first tap does not open the menu; only the second tap shows the policy item.
        touch(ball, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(ball, MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        assertNull(AppDriver.find("隐私政策"));
        touch(ball, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(ball, MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        AppDriver.tap("隐私政策");
        assertNotNull(ball());

        // The policy page is the bundled asset privacy.html. Each simulated SSL error brings up a
        // prompt, answered first with 重试 and then with 取消. After that, neither the error text nor
        // any "page file:" text remains.
        WebView page = PolicyDialogFragment.getInstance().getDialog().findViewById(R.id.zy_wb);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onReceivedSslError(page, Shadow.newInstanceOf(SslErrorHandler.class),
                Shadow.newInstanceOf(SslError.class));
        AppDriver.tap("重试");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, Shadow.newInstanceOf(SslErrorHandler.class),
                Shadow.newInstanceOf(SslError.class));
        AppDriver.tap("取消");
        assertNull(AppDriver.find("网络异常，请重试"));
        assertNull(AppDriver.find("page file:"));
    }

    @Test
    public void policyWithoutAConfiguredAddressOpensAndCloses() throws Exception {
        // Reflection replaces SdkConfig's properties with ones whose privacy_url is empty before
        // the game starts. The dialog therefore opens without an address and must still close with
        // 关闭.
        Field properties = SdkConfig.class.getDeclaredField("properties");
        properties.setAccessible(true);
        properties.set(SdkConfig.get(), new SdkProperties(new JSONObject("{\"privacy_url\": \"\"}")));
        AppDriver.game();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball().getLayoutParams();
        touch(ball(), MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(ball(), MotionEvent.ACTION_UP, lp.x + 5, lp.y + 5);
        AppDriver.tap("隐私政策");
        AppDriver.tap("关闭");
        assertNull(AppDriver.find("关闭"));
    }

    @Test
    public void ballMovesToTheNextGameScreenEvenWhileSnappingToAnEdge() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        BallView ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 100);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 140);
        touch(ball, MotionEvent.ACTION_UP, 250, 140);
        // The first activity is destroyed right after the drag, before the snap has had time to
        // run; 1 s later the ball belongs to the second activity.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.advance(1000);
        assertSame(second, ball().getContext());
    }
}
