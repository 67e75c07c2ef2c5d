/*
 * Holds where a banner goes: a weak reference to the activity, the FrameLayout it is added to, a
 * position, a size in pixels and four margins. Callers build it with the activity and container,
 * may change the position and size with the setters, then read every value back through the
 * getters.
 */
package com.evrimex.base.data;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrimex.base.util.ui.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * Banner 的展示位置：放进哪个容器、靠哪边、多大。默认底部、宽度铺满、高度自适应
 */
public final class BannerConfig {

    public enum BannerPosition {
        TOP, CENTER, BOTTOM
    }

    /**
     * Held weakly so a kept config does not keep the activity alive; getActivity returns null once
     * the activity is collected.
     */
    private final WeakReference<Activity> mActivityRef;
    private final FrameLayout container;
    private BannerPosition position = BannerPosition.BOTTOM;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public BannerConfig(Activity activity, FrameLayout container) {
        this.mActivityRef = new WeakReference<>(activity);
        this.container = container;
    }

    public void setBannerPosition(BannerPosition position) {
        this.position = position;
    }

    /**
     * @param width  宽，单位 dp
     * @param height 高，单位 dp
     */
    public void setBannerSize(int width, int height) {
        // Converts dp to px with the container's density: 320 dp at density 2.0 gives 640 px.
        this.width = DensityUtil.dp2px(container.getContext(), width);
        this.height = DensityUtil.dp2px(container.getContext(), height);
    }

    public Activity getActivity() {
        return mActivityRef.get();
    }

    public FrameLayout getContainer() {
        return container;
    }

    public BannerPosition getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }
}
