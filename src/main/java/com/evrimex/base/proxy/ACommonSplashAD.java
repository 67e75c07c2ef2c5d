/*
 * Base for splash ads. init stores the Activity weakly, keeps the FrameLayout container and the
 * listener, then calls initSplash. Subclasses implement loading and display and reach the listener
 * through mSplashCallback.
 */
package com.evrimex.base.proxy;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evrimex.base.interf.listener.ISplashAdListener;

import java.lang.ref.WeakReference;

public abstract class ACommonSplashAD {

    public FrameLayout container;
    public WeakReference<Activity> mActRef;
    private ISplashAdListener splashAdListener;     //开屏回调

    public void init(Activity activity, FrameLayout mFrameLayout, ISplashAdListener adListener) {
        mActRef = new WeakReference<>(activity);
        container = mFrameLayout;
        splashAdListener = adListener;
        initSplash();
    }

    /**
     * Returns null until init has run.
     */
    public ISplashAdListener mSplashCallback() {
        return splashAdListener;
    }

    /**
     * 初始化广告
     */
    public abstract void initSplash();

    /**
     * 开始加载
     */
    public abstract void startLoad();

    /**
     * 展示广告
     */
    public abstract void startDisplay();

    public abstract void onDestroy();

    /**
     * The lifecycle and focus hooks do nothing by default; subclasses override the ones they need.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

}
