/*
 * Reads the server ad configuration and registers splash placements on the given ISplashInstance.
 * For plans that enable them, it also registers a second interstitial and a bottom banner. The
 * banner placement comes from the SDK's channel arguments, not from the server plan.
 */
package com.evrimex.core.ovm.helper;

import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.core.ovm.interf.ISplashInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * 初始化开屏广告实例助手方法
 */
public final class SplashInstanceHelper {
    /**
     * 生成开屏广告实例方法
     *
     * @param instance 开屏广告实例接口
     */
    public static void generate(ISplashInstance instance) {
        // 获取服务器配置的广告配置数据，然后解析它
        ServerAdConfig serverData = ServerAdConfig.getConfig();
        List<OvmPlanSplashBean> ovmPlanSplash = serverData.getOvmPlanSplash();
        if (ovmPlanSplash.isEmpty()) return;
        for (OvmPlanSplashBean bean : ovmPlanSplash) {
            // This is handled before the ad-list check, so a plan with no ad entries can still
            // register the second interstitial. Each qualifying plan registers it again, and the
            // banner id is looked up each time.
            if (bean.getSec_splash_state() == 1 && StringUtil.notEmpty(bean.getSec_splash_id())) {
                instance.addSplashSecInterInstance(bean.getSec_splash_id());
                String bannerPos = defaultBannerPos();
                if (bannerPos != null) {
                    instance.addSplashBannerInstance(bannerPos);
                }
            }
            List<OvmAdInfo> ovmAdInfoList = bean.getOvmAdInfoList();
            if (ovmAdInfoList.isEmpty()) continue;
            for (OvmAdInfo ovmAdInfo : ovmAdInfoList) {
                String placementId = ovmAdInfo.getPlacementId();
                // As in the other helpers, only entries with state 1 and a non-empty id are
                // registered. Types other than Splash_Normal and Splash_Native are ignored.
                if (ovmAdInfo.getState() == 1 && StringUtil.notEmpty(placementId)) {
                    switch (ovmAdInfo.getType()) {
                        case Splash_Normal:
                            instance.addSplashNormalInstance(placementId);
                            break;
                        case Splash_Native:
                            instance.addSplashNativeInstance(placementId);
                            break;
                    }
                }
            }
        }
    }

    // 从渠道参数中读取默认banner广告位，没有时返回null
    private static String defaultBannerPos() {
        // Properties, channel arguments and the pos_banner key are checked in turn, and the first
        // one missing ends the lookup. For example, with channel args {"pos_banner":"b1"} the
        // result is "b1", which generate passes to addSplashBannerInstance.
        SdkProperties props = SdkConfig.get().properties();
        if (props == null) return null;
        JSONObject json = props.getChannelArgs();
        if (json == null) return null;
        if (!json.has("pos_banner")) return null;
        return json.optString("pos_banner");
    }
}
