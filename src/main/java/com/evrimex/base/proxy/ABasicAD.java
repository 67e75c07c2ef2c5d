/*
 * Base for ads that hold the game Activity only through a weak reference and load through subclass
 * hooks. init stores the activity and then calls initSelf and load, in that order. smartLoadAd
 * later re-runs load on the main thread after a delay, and retryHandler lets subclasses schedule
 * doReload the same way.
 */
package com.evrimex.base.proxy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.base.util.common.ZyLog;

import java.lang.ref.WeakReference;

public abstract class ABasicAD {

    public WeakReference<Activity> wGameActivity;   //游戏的Activity
    public boolean isFullScreenDisplay;             //是否是全屏广告，插屏。
    public boolean isReady;                         //广告是否初始化完毕。

    public void init(Activity mActivity) {
        // A null activity stops here, so initSelf and load never run.
        if (mActivity == null) {
            ZyLog.showError("游戏Activity == null,检查传参 ...");
            return;
        }
        wGameActivity = new WeakReference<>(mActivity);
        initSelf();
        load();
    }

    public void onActivityResume() {

    }

    /**
     * 延迟加载广告
     *
     * @param seconds 延迟秒数，小于1时按1秒处理
     */
    protected void smartLoadAd(int seconds) {
        // Values below 1 become one second; for example, 3 gives 3000 ms and 0 gives 1000 ms.
        long time = seconds < 1 ? 1000L : seconds * 1000L;
        loadHandler.sendEmptyMessageDelayed(-1, time);
    }

    /**
     * 初始化自己
     */
    public abstract void initSelf();

    /**
     * 广告子类自己实现load
     */
    public abstract void realLoad();

    /**
     * 广告加载框架入口
     */
    public abstract void load();

    /**
     * 广告子类自己实现重新加载
     */
    public void doReload() {

    }

    /**
     * 释放广告资源
     */
    public abstract void onDestroy();

    private final Handler loadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops other pending messages with the same code, so several delayed loads queued
            // before this one fires collapse into a single load.
            loadHandler.removeMessages(msg.what);
            load();
        }
    };

    /**
     * Public so that delayed retries can be posted to it; each delivery clears pending retries
     * with the same code and calls doReload, which does nothing unless overridden.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            retryHandler.removeMessages(msg.what);
            doReload();
        }
    };

}
