/*
 * Wraps the Umeng analytics and crash SDK behind one process-wide instance that is set up in two
 * calls. preInit reads the channel from the manifest and pre-initialises the SDK, then realInit
 * runs the full init and turns on automatic page collection. Every public method first runs
 * checkUMenParams, so when the Umeng key or channel is missing each call returns without reaching
 * the SDK. The other methods forward lifecycle, process-kill, custom-event and exception reports
 * to MobclickAgent and UMCrash.
 */
package com.evrimex.base.data;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.evrimex.base.util.common.ManifestUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;

import java.util.Map;

/**
 * 友盟SDK集成
 * 初始化分2步：第一步预初始化，第二步真正的初始化；
 */
public final class UMengSDK {

    /**
     * Holder class: the instance is built when sdk() first touches this class, and JVM class
     * initialisation ensures only one is created.
     */
    private static class SingleTonHelper {
        private static final UMengSDK sdk = new UMengSDK();
    }

    public static UMengSDK sdk() {
        return SingleTonHelper.sdk;
    }

    /**
     * Assigned only in preInit, so every later check and SDK call uses the channel read there;
     * preInit must run first.
     */
    private String channelName;    //友盟渠道

    public String getChannelName() {
        return channelName;
    }

    /**
     * Returns true when Umeng must be skipped: there are no SdkConfig properties, the Umeng key is
     * empty, or the channel is empty.
     */
    private boolean checkUMenParams() {
        if (SdkConfig.get().properties() == null) {
            return true;
        }
        if (StringUtil.isEmpty(SdkConfig.get().properties().getUmengKey())) {
            return true;
        }
        return StringUtil.isEmpty(channelName);
    }

    public void preInit(Application app) {
        channelName = ManifestUtil.getUMengChannel(app.getApplicationContext());
        if (checkUMenParams()) {
            ZyLog.showError("没有配置友盟。");
            return;
        }
        //关闭日志打印
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(app.getApplicationContext(), SdkConfig.get().properties().getUmengKey(), channelName);
    }

    public void realInit(Context mContext) {
        // Passes the same key and channel as preInit, with the phone device type and an empty push
        // secret.
        if (checkUMenParams()) return;
        //参数二：appkey
        //参数三：channel
        //参数四：设备类型
        //参数五：pushSecret
        UMConfigure.init(mContext, SdkConfig.get().properties().getUmengKey(), channelName, UMConfigure.DEVICE_TYPE_PHONE, "");
        //自动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 被系统杀时，上传数据
     *
     * @param mContext 上下文
     */
    public void killApplication(Context mContext) {
        if (checkUMenParams()) return;
        MobclickAgent.onKillProcess(mContext);
    }

    /**
     * 自定义事件上传
     * @param mContext 上下文
     * @param eventID 事件名称
     * @param eventValue 事件参数，为空时只上传事件名称
     */
    public void customEvent(Context mContext, String eventID, Map<String, Object> eventValue) {
        if (checkUMenParams()) return;
        ZyLog.showLog("友盟事件上传开始 事件名称：eventName->" + eventID);
        // A null or empty map sends only the event ID; otherwise the map goes along as the event's
        // attributes.
        if (eventValue == null || eventValue.isEmpty()) {
            MobclickAgent.onEvent(mContext, eventID);
        } else {
            MobclickAgent.onEventObject(mContext, eventID, eventValue);
        }
    }

    /**
     * 捕获异常上传
     *
     * @param desc 异常描述
     * @param e    异常类
     */
    public void uploadException(String desc, Exception e) {
        if (checkUMenParams()) return;
        UMCrash.generateCustomLog(e, desc);
    }

    public void onResume(Context mContext) {
        if (checkUMenParams()) return;
        MobclickAgent.onResume(mContext);
    }

    public void onPause(Context mContext) {
        if (checkUMenParams()) return;
        MobclickAgent.onPause(mContext);
    }

}
