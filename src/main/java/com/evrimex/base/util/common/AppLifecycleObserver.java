/*
 * Tracks whether the app is in the foreground by counting started activities, leaving out one
 * Activity class matched by name. When the count reaches zero it broadcasts a background intent,
 * and when it leaves zero it broadcasts a foreground intent. onActivityStarted and
 * onActivityStopped change the count, and post evaluates it. The flags allow one foreground
 * broadcast per return and skip the first one at launch.
 */
package com.evrimex.base.util.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 应用进入前台、后台的生命周期监听
 */
public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final String ZY_ACTIVITY = "com.evrimex.dev.ZyActivity";
    private Context     context;
    private int mFrontActivityCount = 0;     // 处于前台的activity数量
    /**
     * True once the current foreground period has been handled, so further starts send nothing
     * until the count returns to zero.
     */
    private boolean mSend        = false;
    private boolean mIsFirstSend = true;

    public AppLifecycleObserver(Context mAppContext) {
        this.context = mAppContext.getApplicationContext();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activity.getLocalClassName().equals(ZY_ACTIVITY)) {
            mFrontActivityCount++;
            post();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!activity.getLocalClassName().equals(ZY_ACTIVITY)) {
            mFrontActivityCount--;
            // Keeps the count at zero if a stop arrives for an activity whose start was not
            // counted.
            if (mFrontActivityCount < 0) mFrontActivityCount = 0;
            post();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Trace: starting A gives count 1, and this first pass sends nothing. Stopping A gives 0,
     * sends the background broadcast and resets mSend. Starting A again gives 1 and sends the
     * foreground broadcast. Starting B then gives 2 and sends nothing.
     */
    private void post() {
        if (mFrontActivityCount == 0) {
            ZyLog.showLog("退到后台 ...");
            mSend = false;
            Intent intent = new Intent();
            intent.setAction("com.evrimex.core.background");
            context.sendBroadcast(intent);
        } else if (!mSend) {
            mSend = true;
            if (mIsFirstSend) {
                // 第一次打开 APP 的时候也会走这里，过滤第一次
                mIsFirstSend = false;
                return;
            }
            ZyLog.showLog("进入游戏前台 ...");
            Intent intent = new Intent();
            intent.setAction("com.evrimex.core.foreground");
            context.sendBroadcast(intent);
        }
    }

}
