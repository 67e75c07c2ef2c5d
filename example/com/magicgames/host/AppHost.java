package com.magicgames.host;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.cityserver.CityServer;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.ZyActivity;
import com.magicgames.chzmb.vivo.R;
import com.planserver.PlanServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host: starts the plan server and city lookup stand-ins, lets
 * the Application from the manifest start, opens the launcher, then carries out the steps in
 * -Dhost.do (split by ';'): "tap TEXT", "wait SECONDS", "back", "js MESSAGE" (a console message
 * from the game page), "home" (the app goes to the background and comes back), "offline", "online".
 * It prints the screen after each step and saves target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @BeforeClass
    public static void startPlanServer() throws Exception {
        PlanServer.start();
        CityServer.start();
    }

    private NetworkInfo online;

    @Test
    public void run() throws Exception {
        AppDriver.awaitPlans();
        ActivityController<? extends Activity> front = Robolectric.buildActivity(ZyActivity.class).setup();
        System.out.println("== start\n" + AppDriver.screen());
        for (String step : System.getProperty("host.do", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String arg = step.indexOf(' ') < 0 ? "" : step.substring(step.indexOf(' ') + 1);
            if (step.startsWith("tap ")) {
                AppDriver.tap(arg);
            } else if (step.startsWith("wait ")) {
                AppDriver.advance((long) (Double.parseDouble(arg) * 1000));
            } else if (step.equals("back")) {
                front.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("home")) {
                front.pause().stop();
                AppDriver.idle();
                front.start().resume();
            } else if (step.equals("offline") || step.equals("online")) {
                ConnectivityManager connectivity = (ConnectivityManager) front.get().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (step.equals("online")) {
                    shadowOf(connectivity).setActiveNetworkInfo(online);
                } else {
                    online = connectivity.getActiveNetworkInfo();
                    shadowOf(connectivity).setActiveNetworkInfo(null);
                    for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                        callback.onLost(connectivity.getActiveNetwork());
                    }
                }
            } else if (step.startsWith("js ")) {
                WebView webView = front.get().findViewById(R.id.wb);
                shadowOf(webView).getWebChromeClient().onConsoleMessage(
                        new ConsoleMessage(arg, "index.html", 1, ConsoleMessage.MessageLevel.LOG));
            }
            front = AppDriver.follow(front);
            System.out.println("== " + step + "  (" + front.get().getLocalClassName() + ")\n" + AppDriver.screen());
        }
        saveScreenshot(front.get().getWindow().getDecorView(), "target/screen.png");
    }

    private static void saveScreenshot(View screen, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = AppDriver.windows();
        // the activity's own window lies under the windows added to it
        windows.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        for (View root : windows) {
            if (root.isShown()) {
                // windows placed by x and y (the floating ball) go there, the others are centred
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                boolean placed = lp.gravity == (Gravity.LEFT | Gravity.TOP);
                int saved = canvas.save();
                canvas.translate(placed ? lp.x : (bitmap.getWidth() - root.getWidth()) / 2f,
                        placed ? lp.y : (bitmap.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
