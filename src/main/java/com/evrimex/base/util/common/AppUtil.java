/*
 * Static helpers that query the device: orientation, current process name, wall-clock time,
 * whether this package's process is in the foreground, and whether a network is connected. The
 * process-name and foreground checks both read ActivityManager's running-process list.
 */
package com.evrimex.base.util.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.util.List;

public final class AppUtil {

    /**
     * 是否竖屏
     */
    public static boolean isVertical(Context context) {
        // Any orientation other than landscape counts as vertical, including an undefined one.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 当前进程名，取不到时为 ""，不会返回 null
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A null list, whether the service or its data is missing, goes straight to the fallback.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches by pid; an entry that has no name is skipped rather than returned.
                if (info.pid == Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        }
        String name = Application.getProcessName();
        return name == null ? "" : name;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 应用是否在前台：本进程的重要性为前台
     */
    public static boolean isRunningForeground(Context context) {
        // A null context, a missing service or a missing list all give false instead of throwing.
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the entry named exactly like the package counts, so a separate process such as
            // "pkg:remote" is ignored.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, gives false.
        return info != null && info.isConnected();
    }
}
