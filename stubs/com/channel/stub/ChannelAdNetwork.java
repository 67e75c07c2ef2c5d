// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrimex.base.proxy.ABasicAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * STAND-IN for the channel's ad network SDK, which can't be had here. Its inventory
 * (channel_ads.properties, beside this file) maps each placement id it fills to the creative's
 * text; a placement that is not listed has no ad. Ads show as plain labelled views or dialogs with
 * a close control, and results reach the listener later on the main looper, never inside the
 * show call.
 */
public final class ChannelAdNetwork {

    public static final int NO_FILL = 40001;
    public static final int NO_ACTIVITY = 40002;

    private static final Properties INVENTORY = new Properties();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        try (InputStream in = ChannelAdNetwork.class.getResourceAsStream("channel_ads.properties")) {
            INVENTORY.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("channel_ads.properties missing", e);
        }
    }

    /**
     * The creative the network serves for a placement, or null when it has no ad for it.
     */
    public static String creative(String placementId) {
        return placementId == null ? null : INVENTORY.getProperty(placementId);
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    static void cancel(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    /**
     * Reports the failure later and returns false when there is no live activity or no loaded ad.
     */
    static boolean canShow(Activity activity, boolean loaded, String placementId, IOVMADListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            fail(listener, NO_ACTIVITY, "no activity for " + placementId);
            return false;
        }
        if (!loaded) {
            fail(listener, NO_FILL, "no ad loaded for " + placementId);
            return false;
        }
        return true;
    }

    static void fail(IOVMADListener listener, int code, String msg) {
        if (listener != null) {
            post(() -> listener.onAdFail(code, msg));
        }
    }

    static void shown(IOVMADListener listener) {
        if (listener != null) {
            post(listener::onAdShow);
        }
    }

    static void closed(IOVMADListener listener) {
        if (listener != null) {
            post(listener::onAdClose);
        }
    }

    /**
     * Shows a loaded full-screen ad on its game activity and reports it; closing it reports the
     * close and loads the next ad. Returns the dialog, or null when it could not show.
     */
    static Dialog showFullScreen(ABasicAD ad, String placementId, String kind, int bgColor, IOVMADListener listener) {
        Activity activity = ad.wGameActivity == null ? null : ad.wGameActivity.get();
        if (!canShow(activity, ad.isReady, placementId, listener)) {
            return null;
        }
        Dialog dialog = showDialog(activity, kind, placementId, bgColor, () -> {
            closed(listener);
            ad.load();
        });
        shown(listener);
        return dialog;
    }

    /**
     * Shows a loaded ad inside the page, in the container as lp says, and reports it; its × control
     * removes it and reports the close. Returns the view, or null when it could not show.
     */
    static View showInPage(ABasicAD ad, FrameLayout container, FrameLayout.LayoutParams lp, String kind,
                           String placementId, int bgColor, IOVMADListener listener) {
        Activity activity = ad.wGameActivity == null ? null : ad.wGameActivity.get();
        if (!canShow(activity, ad.isReady, placementId, listener)) {
            return null;
        }
        View view = showInPage(container, -1, lp, kind, placementId, "×", bgColor, () -> closed(listener));
        shown(listener);
        return view;
    }

    /**
     * A full-screen ad: a dialog with the creative and a 关闭 control that runs onClose.
     */
    static Dialog showDialog(Activity activity, String kind, String placementId, int bgColor, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View content = adView(activity, kind + "\n" + creative(placementId), "关闭", bgColor, v -> {
            dialog.dismiss();
            onClose.run();
        });
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * An ad inside the page: the creative with a close control, added to the container at the
     * given index (-1: on top).
     */
    static View showInPage(FrameLayout container, int index, FrameLayout.LayoutParams lp, String kind, String placementId,
                           String closeText, int bgColor, Runnable onClose) {
        View view = adView(container.getContext(), kind + " · " + creative(placementId), closeText, bgColor, v -> {
            remove((View) v.getParent());
            onClose.run();
        });
        container.addView(view, index, lp);
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static View adView(android.content.Context context, String text, String closeText, int bgColor,
                               View.OnClickListener onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(bgColor);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        layout.addView(label);
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFFD32F2F);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(onClose);
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
