/*
 * Loads the JSON config file from assets into a lazily created singleton and wraps it in
 * SdkProperties. Readers call get().properties() and must handle null.
 */
package com.evrimex.base.data;

import android.content.Context;

import com.evrimex.base.util.common.ZyLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的 SDK 配置文件
 */
public final class SdkConfig {

    private static final String CONFIG_FILE = "zy_sdk_config.json";

    /**
     * Holder idiom: the instance is created on the first get(), and class initialization makes
     * that thread-safe.
     */
    private static final class SingleTon {
        private static final SdkConfig config = new SdkConfig();
    }

    public static SdkConfig get() {
        return SingleTon.config;
    }

    private SdkProperties properties;

    /**
     * 应用启动时加载；文件缺失或格式错误时 properties() 为 null
     */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads the whole stream in 1 KB chunks before parsing, because JSONObject needs the
            // full text.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            properties = new SdkProperties(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
        } catch (Exception e) {
            ZyLog.showException("SdkConfig#load", e);
            // Any read or parse failure leaves properties null, which also clears a value from an
            // earlier load.
            properties = null;
        }
    }

    public SdkProperties properties() {
        return properties;
    }
}
