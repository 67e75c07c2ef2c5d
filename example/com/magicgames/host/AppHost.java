package com.magicgames.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its host: starts the plan server stand-in, lets the Application
 * from the manifest start, opens the launcher, then carries out the steps in -Dhost.do (split by
 * ';'): "tap TEXT", "wait SECONDS", "back", "js MESSAGE" (a console message from the game page).
 * It prints the screen after each step and saves target/screen.png at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @BeforeClass
    public static void startPlanServer() throws Exception {
        PlanServer.start();
    }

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
                front.get().onBackPressed();
            } else if (step.startsWith("js ")) {
                WebView webView = front.get().findViewById(R.id.wb);
                shadowOf(webView).getWebChromeClient().onConsoleMessage(
                        new ConsoleMessage(arg, "index.html", 1, ConsoleMessage.MessageLevel.LOG));
            }
            front = AppDriver.follow(front);
            System.out.println("== " + step + "  (" + front.get().getLocalClassName() + ")\n" + AppDriver.screen());
        }
        saveScreenshot("target/screen.png");
    }

    private static void saveScreenshot(String path) throws Exception {
        View base = AppDriver.windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getRootView().getWidth(), base.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : AppDriver.windows()) {
            if (root.isShown()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
