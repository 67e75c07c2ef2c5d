/*
 * Per-channel init hooks for three stages: application start, the launcher activity and the game
 * activity. The two activity stages take a listener, and only the game stage allows it to be null.
 */
package com.evrimex.base.proxy;

import android.app.Activity;
import android.app.Application;

import com.evrimex.base.interf.normal.IInitListener;

/**
 * 渠道初始化模块
 */
public abstract class AInit {

    public abstract void applicationInit(Application application);

    /**
     * 启动页初始化，完成后回调 initListener
     */
    public abstract void activityInit(Activity activity, IInitListener initListener);

    /**
     * 游戏页初始化，initListener 可为 null
     */
    public abstract void gameActivityInit(Activity activity, IInitListener initListener);
}
