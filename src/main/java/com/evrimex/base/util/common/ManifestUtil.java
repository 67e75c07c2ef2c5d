/*
 * Reads settings from the application's manifest meta-data. Each getter loads the meta-data bundle
 * again on every call. When the bundle or key is absent it returns a default: an empty string for
 * the channel, domain and city URL, 12 for the age, and null for the game activity.
 */
package com.evrimex.base.util.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestUtil {

    private static final String UMENG_CHANNEL_KEY = "ZY_UMENG_CHANNEL";         //友盟渠道
    private static final String DOMAIN            = "ZY_DOMAIN";                        //域名
    private static final String CITY_URL          = "ZY_CITY_URL";                      //城市查询地址
    private static final String ADAPTIVE_AGE      = "ZY_ADAPTIVE_AGE";                  //游戏设定适应年龄
    private static final String GAME_ACTIVITY     = "gg.game.launch.name";      //打开游戏的Activity的名称

    /**
     * Returns null when the package lookup fails or the application declares no meta-data; every
     * caller checks for that.
     */
    private static Bundle getApplicationMetaInfo(Context context) {
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ZyLog.showLog("ManifestUtil#getApplicationMetaInfo is null");
        }
        return bundle;
    }

    /**
     * 友盟渠道信息获取
     *
     * @param context 上下文
     * @return 配置的渠道名
     */
    public static String getUMengChannel(Context context) {
        String channelName = "";
        Bundle bundle = getApplicationMetaInfo(context);
        if (bundle != null && bundle.containsKey(UMENG_CHANNEL_KEY)) {
            // The cast requires the meta-data value to be a string; a value of another type throws
            // a ClassCastException here. The same holds for the domain and city URL.
            channelName = (String) bundle.get(UMENG_CHANNEL_KEY);
        }
        return channelName;
    }

    /**
     * 读取域名信息
     *
     * @param context env
     * @return String
     */
    public static String getDomain(Context context) {
        String string = "";
        Bundle bundle = getApplicationMetaInfo(context);
        if (bundle != null && bundle.containsKey(DOMAIN)) {
            string = (String) bundle.get(DOMAIN);
        }
        return string;
    }

    /**
     * 读取城市查询地址；未配置时为 ""
     *
     * @param context env
     * @return String
     */
    public static String getCityUrl(Context context) {
        String string = "";
        Bundle bundle = getApplicationMetaInfo(context);
        if (bundle != null && bundle.containsKey(CITY_URL)) {
            string = (String) bundle.get(CITY_URL);
        }
        return string;
    }

    /**
     * 获取SDK设定适龄
     *
     * @param context env
     * @return int
     */
    public static int getAdaptiveAge(Context context) {
        // Default used when the meta-data bundle is missing or the key is absent.
        int age = 12;
        Bundle bundle = getApplicationMetaInfo(context);
        if (bundle == null) return age;
        if (bundle.containsKey(ADAPTIVE_AGE)) {
            // Bundle.getInt returns 0 when the value exists but is not an integer, so a mistyped
            // value yields 0 rather than 12.
            age = bundle.getInt(ADAPTIVE_AGE);
        }
        return age;
    }

    /**
     * 获取游戏的启动Activity
     *
     * @param context env
     * @return String
     */
    public static String getGameActivity(Context context) {
        String string = null;
        Bundle bundle = getApplicationMetaInfo(context);
        if (bundle != null && bundle.containsKey(GAME_ACTIVITY)) {
            // getString returns null for a non-string value, so here a wrong type yields null
            // rather than an exception.
            string = bundle.getString(GAME_ACTIVITY);
        }
        return string;
    }


}
