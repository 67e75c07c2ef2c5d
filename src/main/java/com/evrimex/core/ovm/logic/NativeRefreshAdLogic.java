/*
 * Keeps a self-refreshing native ad slot cycling. saveSmallAdConfig reads the "pos_refresh" slot
 * from the channel arguments, hands the config to the ad instance registered for that slot and
 * schedules a first show 30 seconds later. Each show, close or failure schedules the next attempt
 * 60 seconds after it, so refreshing continues indefinitely. When the region lock matches, a tick
 * only logs and schedules nothing, so refreshing stops there.
 */
package com.evrimex.core.ovm.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmNativeRefreshAD;

import org.json.JSONObject;

public class NativeRefreshAdLogic {
    private static final long MIN_INTERVAL_TIME = 60 * 1000;

    private static final long INTERVAL_TIME = 30 * 1000;

    private String placementId;

    private static final int EVENT_ID = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Removing other pending ticks with the same id keeps repeated saveSmallAdConfig calls
            // from running parallel refresh cycles.
            removeMessages(msg.what);
            if (OVMManager.get().isHitCity() || OVMManager.get().isHitIp() || OVMManager.get().isNoSimCard()) {
                ZyLog.showLog("自刷新原生广告命中锁区");
            } else {
                OVMManager.get().showRectNativeRefreshAd(placementId, mListener);
            }
        }
    };

    private final IOVMADListener mListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            ZyLog.showError("NativeRefreshAdLogic#small ad show ");
            // Every outcome reschedules, so each refresh happens 60 seconds after the previous
            // result rather than on a fixed clock.
            handler.sendEmptyMessageDelayed(EVENT_ID, MIN_INTERVAL_TIME);
        }

        @Override
        public void onAdClose() {
            ZyLog.showError("NativeRefreshAdLogic#small ad close ");
            handler.sendEmptyMessageDelayed(EVENT_ID, MIN_INTERVAL_TIME);
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("NativeRefreshAdLogic#small ad failed, code:" + code + ";msg:" + msg);
            handler.sendEmptyMessageDelayed(EVENT_ID, MIN_INTERVAL_TIME);
        }
    };

    /**
     * 保存原生广告配置并延时开始自刷新
     */
    public void saveSmallAdConfig(BannerConfig smallADConfig) {
        ZyLog.showLog("NativeRefreshAdLogic#saveVideoNTConfig.");
        placementId = defaultRefreshId();
        if (TextUtils.isEmpty(placementId)) {
            ZyLog.showLog("未配置刷新广告的广告位id");
            return;
        }
        // The instance registered for this id is cast to AOvmNativeRefreshAD; a null lookup stops
        // setup before any refresh is scheduled.
        AOvmNativeRefreshAD noxNativeBanner = (AOvmNativeRefreshAD) AProxyCollection.getAdImpl(this.placementId);
        if (noxNativeBanner == null) {
            ZyLog.showLog("未找到自刷新广告实例.");
            return;
        }
        noxNativeBanner.saveNativeBannerConfig(smallADConfig);
        // The first refresh comes 30 seconds after the config is saved; later ones use the
        // 60-second interval.
        handler.sendEmptyMessageDelayed(EVENT_ID, INTERVAL_TIME);
    }

    /**
     * @desc 获取自刷新广告位id
     */
    private String defaultRefreshId() {
        // Null when the properties, the channel arguments or the "pos_refresh" key are missing,
        // which aborts setup in saveSmallAdConfig.
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) {
            return null;
        }
        JSONObject ext = properties.getChannelArgs();
        if (ext == null) {
            return null;
        }
        if (!ext.has("pos_refresh")) {
            return null;
        }
        return ext.optString("pos_refresh");
    }
}
