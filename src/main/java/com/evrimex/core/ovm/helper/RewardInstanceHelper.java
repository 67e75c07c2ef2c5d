/*
 * Reads the server ad configuration and registers every usable rewarded-video placement id on the
 * given IRewardInstance, with no split by type.
 */
package com.evrimex.core.ovm.helper;

import com.evrimex.base.util.common.StringUtil;
import com.evrimex.core.ovm.interf.IRewardInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

/**
 * 初始化激励视频广告实例的助手方法
 */
public final class RewardInstanceHelper {
    /**
     * 初始化激励实例
     * @param rewardInstance 实例对象
     */
    public static void generate(IRewardInstance rewardInstance) {
        // 获取服务器配置的广告配置数据，然后解析它
        ServerAdConfig serverData = ServerAdConfig.getConfig();
        List<OvmPlanRewardBean> ovmPlanReward = serverData.getOvmPlanReward();
        // An empty plan list leaves the instance untouched.
        if (ovmPlanReward.isEmpty()) return;
        for (OvmPlanRewardBean bean : ovmPlanReward) {
            List<OvmAdInfo> ovmAdInfoList = bean.getOvmAdInfoList();
            if (ovmAdInfoList.isEmpty()) continue;
            for (OvmAdInfo ovmAdInfo : ovmAdInfoList) {
                String placementId = ovmAdInfo.getPlacementId();
                // The entry's type is not checked here, unlike in the banner and interstitial
                // helpers. Any entry with state 1 and a non-empty placement id is added, once per
                // occurrence.
                if (ovmAdInfo.getState() == 1 && StringUtil.notEmpty(placementId)) {
                    rewardInstance.addRewardInstance(placementId);
                }
            }
        }
    }
}
