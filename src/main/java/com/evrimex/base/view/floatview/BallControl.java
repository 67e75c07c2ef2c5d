/*
 * Shows a draggable floating ball over one Activity and swaps it for an expandable menu panel when
 * the ball is tapped. One shared instance keeps the Activity weakly, its WindowManager and a
 * single WindowManager.LayoutParams object. The ball and the panel are both added with that
 * object, so the panel opens wherever the ball was last dragged. Callers set a BallConfig, call
 * init with the Activity, then show; dismiss removes both windows. A tap builds a fresh panel from
 * the config's menu items and removes the ball, and closing the panel adds the same ball back.
 */
package com.evrimex.base.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.ui.DensityUtil;
import com.evrimex.base.util.ui.DisplayMetricsTool;
import com.evrimex.base.view.floatview.interf.BallSide;
import com.evrimex.base.view.floatview.view.BallView;
import com.evrimex.base.view.floatview.view.ExpandView;

import java.lang.ref.WeakReference;

public final class BallControl {

    private WindowManager windowManager;
    private WeakReference<Activity> activityWeakReference;
    private WindowManager.LayoutParams wlp;
    private BallView objFloatBall;
    private ExpandView expandView;
    /**
     * Side reported by the ball at its last tap; the panel uses it to decide which end gets the
     * logo.
     */
    private BallSide mCurrentSide = BallSide.LEFT;
    private BallConfig ballConfig;
    /**
     * Logical showing state: it stays true while the panel has replaced the ball, so show() does
     * nothing then and dismiss() still removes both windows.
     */
    private boolean isBallShowing = false;

    /**
     * Holder class: the instance is created when getInstance first loads this nested class, and
     * JVM class initialisation makes that happen once.
     */
    private static final class SingleTon {
        private static final BallControl manager = new BallControl();
    }

    public static BallControl getInstance() {
        return SingleTon.manager;
    }

    public void setBallConfig(BallConfig ballConfig) {
        this.ballConfig = ballConfig;
    }

    /**
     * setBallConfig must run before this, because the layout params read ballConfig. A new
     * Activity replaces the kept one: the ball on the old one is dismissed and the window manager
     * is taken again from the new one.
     */
    public void init(Activity context) {
        // Identity comparison: calling init again with the same Activity keeps the window manager
        // and any showing ball; a reference cleared by GC also counts as a new Activity.
        if (activityWeakReference == null || activityWeakReference.get() != context) {
            dismiss();
            this.activityWeakReference = new WeakReference(context);
            // Cleared so initWindowManager fetches the new Activity's service.
            windowManager = null;
        }
        initWindowManager();
        // Builds a new params object on every call; a ball view that already exists keeps the
        // object it was given in show().
        initFloatViewLayoutParams();
    }

    public void initWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) activityWeakReference.get().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initFloatViewLayoutParams() {
        wlp = new WindowManager.LayoutParams();
        //设置window type
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //设置图片格式，效果为背景透明
        wlp.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）并使浮动窗口外的区域可点击
        wlp.windowAnimations = android.R.style.Animation_Translucent;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        //WRAP CONTENT
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Vertical start is about a quarter of the screen: a 1920 px tall screen at density 3
        // gives (1920 - 75) / 2 = 922, then 922 / 2 = 461.
        int top = (DisplayMetricsTool.sHeight(activityWeakReference.get()) - DensityUtil.dp2px(activityWeakReference.get(), 25)) / 2;
        top /= 2;
        //调整悬浮窗口显示的停靠位置
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        if (ballConfig.getBallSide() == BallSide.LEFT) {
            wlp.x = 0;
        } else {
            // Places the 50dp ball flush with the right edge, e.g. 1080 - 150 = 930 at density 3.
            wlp.x = DisplayMetricsTool.sWidth(activityWeakReference.get()) - DensityUtil.dp2px(activityWeakReference.get(), 50);
        }
        wlp.y = top;
        wlp.alpha = 1f;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getWlp() {
        return wlp;
    }

    public void show() {
        if (isBallShowing) {
            return;
        }
        // The view is built once and reused until dismiss drops it, so the next show after init
        // with a new Activity gets a fresh view.
        if (objFloatBall == null) {
            objFloatBall = new BallView(activityWeakReference.get(), ballConfig.getLogoResId());
            objFloatBall.setBallSide(ballConfig.getBallSide());
            objFloatBall.setWindowManagerAndLayoutParams(getWindowManager(), getWlp());
            objFloatBall.setDrawDarkBg(true);
            // The ball passes its current side, which after a drag is the side it snapped to.
            objFloatBall.setClickListener(ballSide -> {
                mCurrentSide = ballSide;
                handleBallClick();
            });
        }
        objFloatBall.show();
        isBallShowing = true;
    }

    public void dismiss() {
        if (!isBallShowing) return;
        isBallShowing = false;
        if (objFloatBall != null) {
            objFloatBall.clearAnimation();
            objFloatBall.dismiss();
            // Dropped so the next show builds a view with the then-current Activity and config.
            objFloatBall = null;
        }
        if (expandView != null) {
            // Uses the panel's plain dismiss, which skips its listener, so the ball is not added
            // back.
            expandView.dismiss();
            expandView = null;
        }
    }


    private void handleBallClick() {
        // With no menu items the tap is only logged and the ball stays on screen.
        if (ballConfig.getMenuItems() == null || ballConfig.getMenuItems().size() == 0) {
            ZyLog.showLog("未设置Item...不做处理");
            return;
        }
        showExpand();
        // Only the ball's window goes; objFloatBall is kept so the panel's dismiss listener can
        // add it back.
        objFloatBall.dismiss();
    }

    private void showExpand() {
        // A new panel is generated on every tap and replaces the previous reference.
        expandView = generateMenu();
        expandView.show();
    }

    private ExpandView generateMenu() {
        ExpandView expand = new ExpandView(activityWeakReference.get());
        expand.setWindowManager(getWindowManager());
        expand.setWindowLayoutParam(getWlp());
        expand.setMenuItemList(ballConfig.getMenuItems());
        expand.setScreenSide(mCurrentSide);
        expand.setBackgroundResource(ballConfig.getExpandViewBackgroundResourceId());
        expand.setLogoResource(ballConfig.getLogoResId());
        expand.setLogoBackgroundRes(ballConfig.getExpandLogoBackgroundResourceId());

        //收起菜单后再次显示球
        expand.setDismissListener(() -> objFloatBall.show());

        // generate() comes after all setters because it reads the items, side and logo resources
        // to build the children.
        return expand.generate();
    }
}
