/*
 * Click listener base that drops clicks arriving within 500 ms of the last accepted one.
 */
package com.evrimex.base.interf;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次点击不足 500ms 的点击被丢弃
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starts one interval in the past so the first click always passes: at 100 ms, 100 - (-500) =
     * 600.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
