/*
 * Small helpers: an empty check that treats null and zero-length strings alike, and info logging
 * under one fixed tag.
 */
package com.solmera.wdxsy.meta;

import android.text.TextUtils;
import android.util.Log;

public final class Util {

    private static final String TAG = "gameInfo";

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static void showInfo(String msg) {
        Log.i(TAG, msg);
    }
}
