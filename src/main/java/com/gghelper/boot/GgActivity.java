/*
 * Forwards the game activity's lifecycle calls and back key to the shared OVM controller, and
 * shows a floating ball whose single menu item opens the privacy policy. onCreate must run first.
 * It keeps a weak reference to the activity, which the exit confirmation in onBackDown later
 * reads, stores the banner container and starts the game-side init. All state lives in one lazily
 * created instance reached through get().
 */
package com.gghelper.boot;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.UMengSDK;
import com.evrimex.base.interf.normal.IExitListener;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.ui.ResIdHelper;
import com.evrimex.base.view.dialog.PolicyDialogFragment;
import com.evrimex.base.view.floatview.BallConfig;
import com.evrimex.base.view.floatview.BallControl;
import com.evrimex.base.view.floatview.entity.MenuItemInfo;
import com.evrimex.base.view.floatview.interf.BallSide;
import com.evrimex.core.ovm.OVMController;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * 游戏 Activity 与 SDK 之间的桥：转发生命周期、返回键，并显示悬浮球
 */
public final class GgActivity {

    /**
     * Holder class: the JVM creates the instance on the first call to get(), and class
     * initialisation ensures it is created only once.
     */
    private static final class SingleTon {
        private static final GgActivity instance = new GgActivity();
    }

    public static GgActivity get() {
        return SingleTon.instance;
    }

    /**
     * The reference is weak so this long-lived singleton does not keep a finished activity from
     * being collected.
     */
    private WeakReference<Activity> mActivityRef;

    public void onCreate(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The banner config is built on the activity's content frame and saved before gameInit, so
        // it is already in place when init runs.
        OVMController.get().saveBannerConfig(new BannerConfig(activity, content));
        OVMController.get().gameInit(activity);
        showBall(activity);
    }

    private void showBall(Activity activity) {
        ResIdHelper res = ResIdHelper.get();
        // Drawable ids are looked up by resource name. Clicking the menu item opens the policy in
        // a web view over the given activity.
        MenuItemInfo policy = new MenuItemInfo("隐私政策", Color.BLACK, res.getDrawableId("zy_menu_policy"),
                Color.TRANSPARENT, v -> PolicyDialogFragment.showPolicyWithWebView(activity));
        BallControl.getInstance().setBallConfig(new BallConfig(res.getDrawableId("zy_ball_logo"), BallSide.LEFT,
                Collections.singletonList(policy), res.getDrawableId("zy_expand_bg"),
                res.getDrawableId("zy_expand_logo_bg")));
        BallControl.getInstance().init(activity);
        BallControl.getInstance().show();
    }

    public void onResume() {
        OVMController.get().onResume();
    }

    public void onPause() {
        OVMController.get().onPause();
    }

    public void onDestroy() {
        OVMController.get().onDestroy();
    }

    public void onBackDown() {
        OVMController.get().userExit(new IExitListener() {
            @Override
            public void onExitConfirm() {
                // The activity comes from the weak reference set in onCreate; the application is
                // killed before the activity is finished.
                Activity activity = mActivityRef.get();
                UMengSDK.sdk().killApplication(activity);
                activity.finish();
            }

            @Override
            public void onExitCancel() {
                ZyLog.showLog("GgActivity#onBackDown exit cancelled");
            }
        });
    }
}
