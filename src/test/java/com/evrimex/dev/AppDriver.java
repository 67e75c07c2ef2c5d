package com.evrimex.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrimex.base.util.data.CityUtil;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.solmera.wdxsy.meta.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app as a person and the Android system would: waits for the start-up plan request,
 * taps text on the screen, lets time pass, and starts the activity the app asked for.
 */
public final class AppDriver {

    /**
     * Waits (at most 10 s) until the Application's plan request has filled the plans; the splash
     * plans are the last ones filled.
     */
    public static void awaitPlans() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ServerAdConfig.getConfig().getOvmPlanSplash().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Waits (at most 10 s) until CityUtil's lookup has found a city.
     */
    public static void awaitCity() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (CityUtil.getInstance().current() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Empties the plans, so that the next test's awaitPlans waits for its own start-up request.
     */
    public static void forgetPlans() {
        ServerAdConfig.getConfig().setOvmPlanInter(new ArrayList<>());
        ServerAdConfig.getConfig().setOvmPlanReward(new ArrayList<>());
        ServerAdConfig.getConfig().setOvmPlanBanner(new ArrayList<>());
        ServerAdConfig.getConfig().setOvmPlanSplash(new ArrayList<>());
    }

    /**
     * Sets the address CityUtil read from the machine's interfaces, so that the lock rules do not
     * depend on this machine.
     */
    public static void localIp(String ip) {
        try {
            Field localIp = CityUtil.class.getDeclaredField("localIp");
            localIp.setAccessible(true);
            localIp.set(null, ip);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Records what an ad listener hears: "show", "close", "fail: message".
     */
    public static final class Events implements IOVMADListener {
        public final List<String> heard = new ArrayList<>();

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdClose() {
            heard.add("close");
        }

        @Override
        public void onAdFail(int code, String msg) {
            heard.add("fail: " + msg);
        }

        @Override
        public String toString() {
            return heard.toString();
        }
    }

    private static ActivityController<MainActivity> game;

    /**
     * The game screen, started once per test class as the launcher starts it: the SDK keeps its
     * first game activity for the life of the process.
     */
    public static MainActivity game() {
        return gameController().get();
    }

    public static ActivityController<MainActivity> gameController() {
        if (game == null) {
            game = Robolectric.buildActivity(MainActivity.class).setup();
            loadPages(game.get().getWindow().getDecorView());
        }
        return game;
    }

    /**
     * A console message from the game page.
     */
    public static void console(String message) {
        WebView webView = game().findViewById(com.magicgames.chzmb.vivo.R.id.wb);
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "index.html", 1, ConsoleMessage.MessageLevel.LOG));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The windows on the screen, bottom to top. Robolectric gives each test a new window manager,
     * while the game screen of an earlier test in the class keeps adding to the one it started
     * with: both are listed.
     */
    public static List<View> windows() {
        List<View> views = windowsOf(null);
        if (game != null) {
            for (View view : windowsOf(game.get().getWindowManager())) {
                if (!views.contains(view)) {
                    views.add(view);
                }
            }
        }
        return views;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windowsOf(Object windowManager) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            if (windowManager != null) {
                Field field = windowManager.getClass().getDeclaredField("mGlobal");
                field.setAccessible(true);
                instance = field.get(windowManager);
            }
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the screen shows: the texts and pages of the visible views, one window a block.
     */
    public static String screen() {
        idle();
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            if (root.isShown()) {
                out.append("[window]\n");
                describe(root, out);
            }
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            out.append("  page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof ImageView || !view.getClass().getName().matches("(com\\.)?android\\..*")) {
            out.append("  (").append(view.getClass().getSimpleName()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The visible TextView on the topmost window whose text contains the given text, or null.
     */
    public static TextView find(String text) {
        idle();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = roots.get(i).isShown() ? find(roots.get(i), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text: a link inside a text is touched where it is drawn, anything else is clicked.
     */
    public static void tap(String text) {
        TextView view = find(text);
        if (view == null) {
            throw new AssertionError("not on the screen: " + text + "\n" + screen());
        }
        CharSequence shown = view.getText();
        int at = shown.toString().indexOf(text);
        if (shown instanceof Spanned && ((Spanned) shown).getSpans(at, at, ClickableSpan.class).length > 0) {
            Layout layout = view.getLayout();
            int line = layout.getLineForOffset(at + 1);
            float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at + 1);
            float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
        }
        idle();
    }

    /**
     * Stands in for the WebView engine: each page loaded in the view tree finishes loading, and
     * the scripts run on it answer.
     */
    public static void loadPages(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            WebView webView = (WebView) view;
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            advance(200);
            if (shadowOf(webView).getLastEvaluatedJavascriptCallback() != null) {
                shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
        idle();
    }

    /**
     * Does the system's part after the app acted: starts the activity it asked for and destroys
     * the current one once it finished. Returns the controller of the activity now in front.
     */
    public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> current) {
        idle();
        Activity activity = current.get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Activity> front = current;
        if (next != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = Robolectric.buildActivity(type, next).setup();
                loadPages(front.get().getWindow().getDecorView());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        if (activity.isFinishing() && !activity.isDestroyed()) {
            current.pause().stop().destroy();
        }
        idle();
        return front;
    }
}
