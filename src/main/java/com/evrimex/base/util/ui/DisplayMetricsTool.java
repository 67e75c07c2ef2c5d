/*
 * Reads the default display's size in pixels through the window service; each method fills a fresh
 * Point and returns one coordinate, so a failed lookup is logged through ZyLog and yields 0 from
 * the untouched point.
 */
package com.evrimex.base.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.evrimex.base.util.common.ZyLog;

/**
 * 屏幕工具
 */
public final class DisplayMetricsTool {

    public static int sHeight(Context context) {
        Point p = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getSize reports the usable app area, which can be smaller than the physical screen
            // when system bars take space.
            wm.getDefaultDisplay().getSize(p);
        } catch (Exception e) {
            ZyLog.showException("DisplayMetricsTool#sHeight", e);
        }
        return p.y;
    }

    public static int sWidth(Context context) {
        Point p = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(p);
        } catch (Exception e) {
            ZyLog.showException("DisplayMetricsTool#sWidth", e);
        }
        return p.x;
    }
}
