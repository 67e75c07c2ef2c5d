/*
 * Reads the server ad configuration and registers banner placements on the given IBannerInstance.
 * generate walks every banner plan and each of its ad entries, and hands each usable placement id
 * to the normal or the native-express adder, depending on the entry's type.
 */
package com.evrimex.core.ovm.helper;

import com.evrimex.base.util.common.StringUtil;
import com.evrimex.core.ovm.interf.IBannerInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

/**
 * 初始化banner广告实例的助手方法
 */
public final class BannerInstanceHelper {
    /**
     * 初始化banner广告实例
     * @param bannerInstance 实例对象
     */
    public static void generate(IBannerInstance bannerInstance) {
        // 获取服务器配置的广告配置数据，然后解析它
        ServerAdConfig serverData = ServerAdConfig.getConfig();
        List<OvmPlanBannerBean> ovmPlanBanner = serverData.getOvmPlanBanner();
        if (ovmPlanBanner.isEmpty()) return;
        for (OvmPlanBannerBean bean : ovmPlanBanner) {
            List<OvmAdInfo> ovmAdInfoList = bean.getOvmAdInfoList();
            if (ovmAdInfoList.isEmpty()) continue;
            for (OvmAdInfo ovmAdInfo : ovmAdInfoList) {
                String placementId = ovmAdInfo.getPlacementId();
                // An entry is registered only when its state is 1 and its placement id is not
                // empty. Types other than Banner_Normal and Banner_NativeExpress fall through the
                // switch and are ignored. An id that appears in two plans is passed on twice.
                if (ovmAdInfo.getState() == 1 && StringUtil.notEmpty(placementId)) {
                    switch (ovmAdInfo.getType()) {
                        case Banner_Normal:
                            bannerInstance.addBannerNormalInstance(placementId);
                            break;
                        case Banner_NativeExpress:
                            bannerInstance.addBannerNativeInstance(placementId);
                            break;
                    }
                }
            }
        }
    }
}
