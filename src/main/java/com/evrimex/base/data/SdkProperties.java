/*
 * Read-only view over the parsed config JSON; each getter looks up one key with the opt methods,
 * so a missing key never throws.
 */
package com.evrimex.base.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 配置文件的内容
 */
public final class SdkProperties {

    private final JSONObject json;

    public SdkProperties(JSONObject json) {
        this.json = json;
    }

    public String getUmengKey() {
        return json.optString("umeng_key");
    }

    public String getPrivacyUrl() {
        return json.optString("privacy_url");
    }

    /**
     * 渠道参数：pos_splash、pos_inter、pos_reward、pos_banner、pos_refresh 等默认广告位；未配置时为 null
     */
    public JSONObject getChannelArgs() {
        return json.optJSONObject("channel_args");
    }

    /**
     * 屏蔽城市列表
     */
    public List<String> getLockCities() {
        // Always returns a list, which is empty when lock_cities is absent or is not an array.
        List<String> cities = new ArrayList<>();
        JSONArray array = json.optJSONArray("lock_cities");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                cities.add(array.optString(i));
            }
        }
        return cities;
    }
}
