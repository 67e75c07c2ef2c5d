/*
 * Broadcast receiver that shows an interstitial when the app comes back to the foreground. On the
 * foreground action, it looks for the first active interstitial plan marked inter_hot. If one is
 * found, it sets the force flag on OVMManager and starts that plan through InterAdStrategy;
 * otherwise it only logs.
 */
package com.evrimex.core.ovm.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

public class HotLaunchLogic extends BroadcastReceiver {

    /**
     * Hot-launch results are only logged on failure.
     */
    private final IOVMADListener hotAdCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("HotLaunchLogic#onAdFail:" + msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the "com.evrimex.core.foreground" action is handled; other broadcasts are ignored.
        if(TextUtils.equals(intent.getAction(), "com.evrimex.core.foreground")){
            OvmPlanInterBean interBean = checkHotLaunchAdAvailable();
            if(interBean != null){
                // The force flag is set before the strategy starts, in the same order
                // ForceInterAdLogic uses.
                OVMManager.get().setPlayForceAD(true);
                InterAdStrategy.get().startInterAdStrategy(interBean.getPlan_name(), hotAdCallback);
            }else{
                ZyLog.showLog("没有热启动插屏..");
            }

        }
    }

    /**
     * The first plan with plan_state 1 and inter_hot 1 wins; returns null when the list is empty
     * or no plan matches.
     */
    private OvmPlanInterBean checkHotLaunchAdAvailable() {
        List<OvmPlanInterBean> ovmPlanInter = ServerAdConfig.getConfig().getOvmPlanInter();
        if(ovmPlanInter.isEmpty()){
            return null;
        }
        for(OvmPlanInterBean interBean : ovmPlanInter){
            if(interBean.getPlan_state() == 1
                    && interBean.getInter_hot() == 1){
                return interBean;
            }
        }
        return null;
    }
}
