/*
 * Holds the process-wide ad placement plans for interstitial, splash, banner and reward ads, which
 * are fetched from a server. request sends a GET with the package name, and its callback passes
 * the response text to create. create parses that text into a JSONObject and fills each of the
 * four lists from its matching array. A missing or empty array gives an empty list, and a failed
 * request or parse resets all four lists to empty. The lists live on one shared instance reached
 * through getConfig, and each refill swaps in a new list rather than editing the old one.
 */
package com.evrimex.core.ovm.model;

import android.content.Context;

import com.evrimex.base.util.common.ManifestUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.net.ApiRequest;
import com.evrimex.base.util.net.IApiListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAdConfig {
    /**
     * Returns the single instance; the holder class below is initialized, and the instance built,
     * on the first call.
     */
    public static ServerAdConfig getConfig() {
        return SingleTon.config;
    }

    private static final class SingleTon {
        private static final ServerAdConfig config = new ServerAdConfig();
    }

    /**
     * Each list starts empty so its getter returns an empty list, not null, before the first
     * response is parsed.
     */
    private List<OvmPlanInterBean> ovmPlanInter = new ArrayList<>();
    private List<OvmPlanSplashBean> ovmPlanSplash = new ArrayList<>();
    private List<OvmPlanBannerBean> ovmPlanBanner = new ArrayList<>();
    private List<OvmPlanRewardBean> ovmPlanReward = new ArrayList<>();


    public List<OvmPlanInterBean> getOvmPlanInter() {
        return ovmPlanInter;
    }

    public void setOvmPlanInter(List<OvmPlanInterBean> ovmPlanInter) {
        this.ovmPlanInter = ovmPlanInter;
    }

    public List<OvmPlanSplashBean> getOvmPlanSplash() {
        return ovmPlanSplash;
    }

    public void setOvmPlanSplash(List<OvmPlanSplashBean> ovmPlanSplash) {
        this.ovmPlanSplash = ovmPlanSplash;
    }

    public List<OvmPlanBannerBean> getOvmPlanBanner() {
        return ovmPlanBanner;
    }

    public void setOvmPlanBanner(List<OvmPlanBannerBean> ovmPlanBanner) {
        this.ovmPlanBanner = ovmPlanBanner;
    }

    public List<OvmPlanRewardBean> getOvmPlanReward() {
        return ovmPlanReward;
    }

    public void setOvmPlanReward(List<OvmPlanRewardBean> ovmPlanReward) {
        this.ovmPlanReward = ovmPlanReward;
    }

    /**
     * Null or empty text goes straight to defaultData.
     */
    private static void create(String serverStr) {
        if (StringUtil.isEmpty(serverStr)) {
            defaultData();
            return;
        }
        // Turns every '=' into ':' before parsing, so key=value text such as {OvmPlanInter=[...]}
        // reads as {OvmPlanInter:[...]}; an '=' inside a value is changed too.
        final String jsonString = serverStr.replace("=", ":");
        try {
            final JSONObject serverAllObj = new JSONObject(jsonString);
            // optJSONArray returns null for an absent or non-array key, and the generate methods
            // turn that null into an empty list.
            final JSONArray interArray = serverAllObj.optJSONArray("OvmPlanInter");
            final JSONArray splashArray = serverAllObj.optJSONArray("OvmPlanSplash");
            final JSONArray bannerArray = serverAllObj.optJSONArray("OvmPlanBanner");
            final JSONArray rewardArray = serverAllObj.optJSONArray("OvmPlanReward");

            generateInterList(interArray);
            generateBannerList(bannerArray);
            generateRewardList(rewardArray);
            generateSplashList(splashArray);
        } catch (JSONException e) {
            ZyLog.showException("server json exception:", e);
            // A parse failure clears all four lists rather than keeping the previous ones.
            defaultData();
        }
    }

    /**
     * Builds each interstitial bean from the string form of its array element and replaces the
     * shared list with the result; the three methods below follow the same steps for their bean
     * types.
     */
    private static void generateInterList(JSONArray array) {
        final ServerAdConfig data = getConfig();
        final List<OvmPlanInterBean> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            data.setOvmPlanInter(list);
            return;
        }
        // Beans are added in the order of the server array.
        for (int index = 0; index < array.length(); index++) {
            final JSONObject obj = array.optJSONObject(index);
            final OvmPlanInterBean ovmPlanInterBean = OvmPlanInterBean.create(obj.toString());
            list.add(ovmPlanInterBean);
        }
        data.setOvmPlanInter(list);
    }

    /**
     * banner
     */
    private static void generateBannerList(JSONArray array) {
        final ServerAdConfig data = getConfig();
        final List<OvmPlanBannerBean> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            data.setOvmPlanBanner(list);
            return;
        }
        for (int index = 0; index < array.length(); index++) {
            final JSONObject obj = array.optJSONObject(index);
            final OvmPlanBannerBean bean = OvmPlanBannerBean.create(obj.toString());
            list.add(bean);
        }
        data.setOvmPlanBanner(list);
    }

    private static void generateRewardList(JSONArray array) {
        final ServerAdConfig data = getConfig();
        final List<OvmPlanRewardBean> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            data.setOvmPlanReward(list);
            return;
        }
        for (int index = 0; index < array.length(); index++) {
            final JSONObject obj = array.optJSONObject(index);
            final OvmPlanRewardBean bean = OvmPlanRewardBean.create(obj.toString());
            list.add(bean);
        }
        data.setOvmPlanReward(list);
    }


    private static void generateSplashList(JSONArray array) {
        final ServerAdConfig data = getConfig();
        final List<OvmPlanSplashBean> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            data.setOvmPlanSplash(list);
            return;
        }
        for (int index = 0; index < array.length(); index++) {
            final JSONObject obj = array.optJSONObject(index);
            final OvmPlanSplashBean bean = OvmPlanSplashBean.create(obj.toString());
            list.add(bean);
        }
        data.setOvmPlanSplash(list);
    }

    /**
     * Gives every plan list a fresh empty list; create uses this whenever no usable server data
     * exists.
     */
    private static void defaultData() {
        final ServerAdConfig data = getConfig();
        data.setOvmPlanInter(new ArrayList<OvmPlanInterBean>());
        data.setOvmPlanBanner(new ArrayList<OvmPlanBannerBean>());
        data.setOvmPlanReward(new ArrayList<OvmPlanRewardBean>());
        data.setOvmPlanSplash(new ArrayList<OvmPlanSplashBean>());
    }

    /**
     * Copies into t each JSON value whose key equals the name of a field declared on t's runtime
     * class; inherited fields and keys without a matching field are skipped. Values go in as opt
     * returns them, for example an Integer or a String, so a field's type has to accept that value
     * or Field.set throws.
     */
    static <T> void generateObj(T t, JSONObject data) {
        try {
            final Class<?> clazz = Class.forName(t.getClass().getName());
            for (Field field : clazz.getDeclaredFields()) {
                final String fieldName = field.getName();
                if (data.has(fieldName)) {
                    // Needed because bean fields may be private.
                    field.setAccessible(true);
                    field.set(t, data.opt(fieldName));
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            ZyLog.showException("ServerAdConfig#create", e);
        }
    }

    /**
     * Sends a GET to the manifest domain at patch_cp_ovm/ with the package name as p; the lists
     * change only once the callback runs create, after the response or failure arrives.
     */
    public static void request(Context context) {
        final ApiRequest.Builder builder = new ApiRequest.Builder("patch_cp_ovm/");
        final String domain = ManifestUtil.getDomain(context);
        builder.addBaseURL(domain);
        builder.addParam("p", context.getPackageName());

        final ApiRequest request = builder.build();
        request.executeGet(new IApiListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    ServerAdConfig.create(data);
                } catch (Exception e) {
                    ZyLog.showException("\u83b7\u53d6\u670d\u52a1\u5668\u5e7f\u544a\u914d\u7f6e\u5931\u8d25 JSONException", e);
                    ServerAdConfig.create(null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A network failure also clears all lists.
                ServerAdConfig.create(null);
                ZyLog.showError("\u83b7\u53d6\u670d\u52a1\u5668\u5e7f\u544a\u914d\u7f6e\u5931\u8d25 code=" + code + ";msg=" + msg);
            }
        });
    }


}
