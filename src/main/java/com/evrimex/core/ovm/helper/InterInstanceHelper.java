/*
 * Reads the server ad configuration and registers interstitial placements on the given
 * IInterInstance. generate walks every interstitial plan and its ad entries, and routes each
 * usable placement id to one of four adders according to the entry's type.
 */
package com.evrimex.core.ovm.helper;

import com.evrimex.base.util.common.StringUtil;
import com.evrimex.core.ovm.interf.IInterInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

/**
 * 初始化插屏广告实例的助手方法
 */
public final class InterInstanceHelper {
    /**
     * 初始化插屏实例
     * @param interInstance 实例对象
     */
    public static void generate(IInterInstance interInstance) {
        // 获取服务器配置的广告配置数据，然后解析它
        ServerAdConfig serverData = ServerAdConfig.getConfig();
        List<OvmPlanInterBean> ovmPlanInter = serverData.getOvmPlanInter();
        if (ovmPlanInter.isEmpty()) return;
        for (OvmPlanInterBean bean : ovmPlanInter) {
            List<OvmAdInfo> ovmAdInfoList = bean.getOvmAdInfoList();
            // A plan with no ad entries is skipped, and the remaining plans are still processed.
            if (ovmAdInfoList.isEmpty()) continue;
            for (OvmAdInfo ovmAdInfo : ovmAdInfoList) {
                String placementId = ovmAdInfo.getPlacementId();
                // Only entries with state 1 and a non-empty placement id reach the switch. A type
                // outside the four interstitial cases is dropped without notice, and an id
                // repeated across plans is added once per occurrence.
                if (ovmAdInfo.getState() == 1 && StringUtil.notEmpty(placementId)) {
                    switch (ovmAdInfo.getType()) {
                        case Inter_Normal:
                            interInstance.addInterNormalInstance(placementId);
                            break;
                        case Inter_Full:
                            interInstance.addInterFullInstance(placementId);
                            break;
                        case Inter_NativeTemplate:
                            interInstance.addInterNativeTemplateInstance(placementId);
                            break;
                        case Inter_NativeExpress:
                            interInstance.addInterNativeExpressInstance(placementId);
                            break;
                    }
                }
            }
        }
    }
}
