/*
 * Builds a horizontal strip of menu buttons with a logo button at the screen-edge end and shows it
 * as its own window, using the window manager and layout params handed in by the caller. Callers
 * set items, side, logo resources and listener, then call generate() to create the children and
 * show() to add the window. Any click, and a 5 s timeout, closes the strip through the dismiss
 * listener; dismiss() closes it without notifying.
 */
package com.evrimex.base.view.floatview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.ui.DensityUtil;
import com.evrimex.base.view.floatview.entity.MenuItemInfo;
import com.evrimex.base.view.floatview.interf.BallSide;

import java.util.List;

/**
 * 收起展示的详细布局面板
 *
 */
public final class ExpandView extends LinearLayout {

    public interface ExpandViewDismissListener {
        void expandViewDismissed();
    }

    /**
     * Height in dp of every button, and both sides of the square logo button.
     */
    private static final float ITEM_SIZE = 40f;

    private static final float PADDING_LR = 10;

    private static final float PADDING_TB = 4;

    private List<MenuItemInfo> menuItemList;

    private WindowManager windowManager;

    private WindowManager.LayoutParams mWindowLayoutParam;

    private BallSide mCurrentScreenSide;

    /**
     * Auto-close delay posted by show(); it ends in dismissWithListener.
     */
    private static final int TIME_MILLISECOND = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int logoResource;

    private int logoBackgroundRes;

    private ExpandViewDismissListener dismissListener;

    public ExpandView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is converted from dp, e.g. 10dp left and right become 30 px at density 3.
        setPadding(DensityUtil.dp2px(context, PADDING_LR),
                DensityUtil.dp2px(context, PADDING_TB),
                DensityUtil.dp2px(context, PADDING_LR),
                DensityUtil.dp2px(context, PADDING_TB));
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setWindowLayoutParam(WindowManager.LayoutParams windowLayoutParam) {
        mWindowLayoutParam = windowLayoutParam;
    }

    public void setScreenSide(BallSide screenSide) {
        this.mCurrentScreenSide = screenSide;
    }

    public void setMenuItemList(List<MenuItemInfo> list) {
        this.menuItemList = list;
    }

    public void setLogoResource(int logoResource) {
        this.logoResource = logoResource;
    }

    public void setLogoBackgroundRes(int res) {
        this.logoBackgroundRes = res;
    }

    public void setDismissListener(ExpandViewDismissListener listener) {
        this.dismissListener = listener;
    }

    public ExpandView generate() {
        // Items go in before the logo, because the logo is then inserted at index 0 or appended
        // after them.
        addOperationItems();
        addLogo();
        return this;
    }

    private void addLogo() {
        final MenuItemView imageView = new MenuItemView(getContext());
        imageView.hideTitleTextView();
        imageView.setIconResource(logoResource);
        imageView.setBackgroundResource(logoBackgroundRes);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), ITEM_SIZE),
                DensityUtil.dp2px(getContext(), ITEM_SIZE));
        // LEFT puts the logo first, nearest the left edge where the ball sat; any other side puts
        // it last.
        if (mCurrentScreenSide == BallSide.LEFT) {
            addView(imageView, 0, lp);
        } else {
            addView(imageView, lp);
        }
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismissWithListener();
            }
        });
    }

    private void addOperationItems() {
        // menuItemList must be set before generate; a null list throws here. BallControl only
        // builds the panel for a non-empty list.
        for (final MenuItemInfo info : menuItemList) {
            final MenuItemView itemView = new MenuItemView(getContext());
            itemView.setText(info.getTitle());
            itemView.setTextColor(info.getTitleColor());
            itemView.setIconResource(info.getIconResource());
            itemView.setBackgroundColor(info.getBgColor());
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Closes the panel before running the item's own handler, which receives the
                    // item view.
                    dismissWithListener();
                    if (info.getClickListener() != null) {
                        info.getClickListener().onClick(itemView);
                    }
                }
            });
            // Items wrap their width but share the fixed 40dp height, with 4dp margins on both
            // sides.
            LayoutParams viewLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtil.dp2px(getContext(), ITEM_SIZE));
            viewLp.setMargins(DensityUtil.dp2px(getContext(), 4), 0,
                    DensityUtil.dp2px(getContext(), 4), 0);
            addView(itemView, viewLp);
        }
    }

    public void show() {
        // Without a window manager or params nothing is added, but the timer is still posted.
        if (windowManager != null && mWindowLayoutParam != null) {
            try {
                windowManager.addView(this, mWindowLayoutParam);
            } catch (Exception e) {
                ZyLog.showException("ExpandView#show", e);
            }
        }
        addTimer();
    }

    private void dismissWithListener() {
        // Cancels the pending timeout so a click and the timer do not both close the panel.
        removeTimer();
        if (dismissListener != null) {
            // The listener runs before this window is removed; in BallControl it adds the ball
            // back.
            dismissListener.expandViewDismissed();
        }
        if (windowManager != null && mWindowLayoutParam != null) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                ZyLog.showException("ExpandView#dismissWithListener", e);
            }
        }
    }

    /**
     * Closes without the listener; BallControl uses it when tearing down the whole ball.
     */
    public void dismiss() {
        removeTimer();
        if (windowManager != null && mWindowLayoutParam != null) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                ZyLog.showException("ExpandView#dismiss", e);
            }
        }
    }

    private void addTimer() {
        handler.postDelayed(timer, TIME_MILLISECOND);
    }

    private void removeTimer() {
        handler.removeCallbacks(timer);
    }

    /**
     * The timeout goes through the listener path, so the caller sees it the same as a click.
     */
    private final Runnable timer = this::dismissWithListener;

}
