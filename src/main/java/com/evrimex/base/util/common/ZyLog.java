/*
 * Writes through android.util.Log under one tag, skipping any message that StringUtil.notEmpty
 * rejects.
 */
package com.evrimex.base.util.common;

import android.util.Log;

public final class ZyLog {

    private static final String LOG_TYPE = "zyLog";

    public static void showLog(String log) {
        if (StringUtil.notEmpty(log)) {
            Log.d(LOG_TYPE, log);
        }
    }

    public static void showLog(String previous, String string) {
        // A null part becomes the text "null" in the joined message.
        String log = previous + " " + string;
        showLog(log);
    }

    public static void showError(String log) {
        if (StringUtil.notEmpty(log)) {
            Log.e(LOG_TYPE, log);
        }
    }

    /**
     * 显示一个异常
     *
     * @param previous 异常描述
     * @param ex 异常
     */
    public static void showException(String previous, Exception ex) {
        // A null exception logs nothing; otherwise the message is the description plus the
        // exception's toString.
        if (ex != null) {
            String string = previous + " " + ex;
            showError(string);
        }
    }

}
