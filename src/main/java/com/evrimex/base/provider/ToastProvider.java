/*
 * Shows toasts from any thread by posting each Toast's creation and display to a Handler on the
 * main looper, shared through one instance.
 */
package com.evrimex.base.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastProvider {

    /**
     * Posting here lets callers on worker threads use showLong and showShort, because toasts are
     * built on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class SingleTon {
        private static final ToastProvider instance = new ToastProvider();
    }

    public static ToastProvider provider() {
        return SingleTon.instance;
    }

    public void showLong(Context mContext, String msg) {
        mainHandler.post(() -> Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show());
    }

    public void showShort(Context mContext, String msg) {
        mainHandler.post(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show());
    }


}
