/*
 * Base for splash ad proxies bound to one placement id: subclasses load and show the ad into a
 * given container and release it in onDestroy, and may override the empty focus hook.
 */
package com.evrimex.core.ovm.proxy;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evrimex.core.ovm.interf.IOVMADListener;

public abstract class AOvmSplash {
    protected String placementId;

    public AOvmSplash(String pid) {
        placementId = pid;
    }

    public abstract void loadAndShowSplash(Activity activity, FrameLayout container, IOVMADListener listener);

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public abstract void onDestroy(Activity activity);
}
