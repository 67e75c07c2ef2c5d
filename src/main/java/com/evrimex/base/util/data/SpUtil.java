/*
 * Persists flags and counters in a private SharedPreferences file. Each value is written as an
 * AES-encrypted string through AESUtils with one fixed key and decrypted on read. initSP must be
 * called before any other method, because sp starts null. The three flags are only ever set to
 * true here, while unlock counts are stored under keys the caller supplies.
 */
package com.evrimex.base.util.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public final class SpUtil {

    public static void initSP(Application application) {
        // Every entry of this class lives in this one file.
        sp = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static final String SP_NAME = "AboutSp";
    private static SharedPreferences sp = null;
    /**
     * All entries are encrypted and decrypted with this key, so existing stored values can only be
     * read back while it stays the same.
     */
    private static final String AES_KEY = "REPLACE_WITH_YOUR_32_CHAR_AESKEY";

    /*****************************
     * 信息存取
     **************************/
    private static final String KEY_AGREE_PRIVACY = "KEY_AGREE_PRIVACY";
    private static final String KEY_FIRST_ENTRY = "KEY_FIRST_ENTRY";
    private static final String KEY_REAL_NAME = "KEY_REAL_NAME";

    private static void saveValue(String key, Object value) {
        // String.valueOf turns true into "true" and 5 into "5" before encryption. apply queues the
        // disk write and returns without waiting.
        sp.edit().putString(key, AESUtils.encrypt(String.valueOf(value), AES_KEY)).apply();
    }

    private static boolean getValue(String key, boolean defValue) {
        // A missing key returns the default without decrypting anything.
        String encrypt = sp.getString(key, null);
        if (encrypt == null) {
            return defValue;
        }
        // parseBoolean gives true only for "true", ignoring case; any other decrypted text gives
        // false.
        return Boolean.parseBoolean(AESUtils.decrypt(encrypt, AES_KEY));
    }

    private static String getValue(String key, String defValue) {
        String encrypt = sp.getString(key, null);
        if (encrypt == null) {
            return defValue;
        }
        return AESUtils.decrypt(encrypt, AES_KEY);
    }

    private static int getValue(String key, int defValue) {
        String encrypt = sp.getString(key, null);
        if (encrypt == null) {
            return defValue;
        }
        // Integer.parseInt throws NumberFormatException if the decrypted text is not a decimal
        // integer.
        return Integer.parseInt(AESUtils.decrypt(encrypt, AES_KEY));
    }

    public static void userAgreePrivacy() {
        saveValue(KEY_AGREE_PRIVACY, true);
    }

    /**
     * 检测是否同意 隐私政策
     *
     * @return true - 同意/false - 不同意
     */
    public static boolean checkAgree() {
        return getValue(KEY_AGREE_PRIVACY, false);
    }

    public static void userFirstEntry() {
        saveValue(KEY_FIRST_ENTRY, true);
    }

    public static boolean checkFirstEntry() {
        return getValue(KEY_FIRST_ENTRY, false);
    }

    public static void userRealName() {
        saveValue(KEY_REAL_NAME, true);
    }

    public static boolean checkRealName() {
        return getValue(KEY_REAL_NAME, false);
    }

    /**
     * 记录 物品解锁次数
     */
    public static void gameItemUnlockTimes(String key, int value) {
        // Overwrites the previous count; the number is stored as its decimal string.
        saveValue(key, value);
    }

    /**
     * 获取 物品解锁次数，未记录时为 0
     */
    public static int checkGameItemUnlockTimes(String key) {
        return getValue(key, 0);
    }

    /**
     * After removal, checkGameItemUnlockTimes returns 0 for this key.
     */
    public static void removeUnlockGameItem(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

}
