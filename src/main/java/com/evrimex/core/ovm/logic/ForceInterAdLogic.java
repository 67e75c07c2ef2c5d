/*
 * Shows a forced interstitial on a repeating timer. init() picks the first active interstitial
 * plan whose inter_force is above 20 seconds and schedules a main-thread message. Each message
 * sets the force flag, starts the plan through InterAdStrategy and schedules the next message
 * after the same interval. When ForceRewardAdLogic's plan uses the same interval, the interstitial
 * yields, and since no next message is then scheduled, the chain stops.
 */
package com.evrimex.core.ovm.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

/**
 * 插屏强弹
 */
final public class ForceInterAdLogic {
    private final Handler handler  = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            startPlayForceAd();
        }
    };

    /**
     * Plan of the running chain; init() sets it and each timed show reads it.
     */
    private OvmPlanInterBean forceInterBean;

    /**
     * The results of forced shows are only logged on failure; nothing here reschedules or retries.
     */
    private final IOVMADListener forceAdCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("ForceAdLogic#onAdFail:" + msg);
        }
    };

    private static final class SingleTon {
        private static final ForceInterAdLogic instance = new ForceInterAdLogic();
    }

    public static ForceInterAdLogic getInstance() {
        return SingleTon.instance;
    }

    /**
     * A pending message is removed first, so the chain follows the plan found now and at most one
     * chain runs.
     */
    public void init(){
        handler.removeMessages(0);
        OvmPlanInterBean  bean = checkForceAdAvailable();
        forceInterBean = bean;
        if(bean!=null){
            handler.sendEmptyMessageDelayed(0,bean.getInter_force() * 1000L);
        }
    }

    private void startPlayForceAd(){
        // Equal intervals, for example both at 60 s, would fire together, so the rewarded ad takes
        // precedence and this run returns before rescheduling.
        if(ForceRewardAdLogic.getInstance().getForceRewardBean() != null &&
                ForceRewardAdLogic.getInstance().getForceRewardBean().getReward_force() == forceInterBean.getInter_force()){
            ZyLog.showLog("插屏强弹和激励强弹冲突，弹激励");
            return;
        }

        OVMManager.get().setPlayForceAD(true);
        InterAdStrategy.get().startInterAdStrategy(forceInterBean.getPlan_name(), forceAdCallback);
        handler.sendEmptyMessageDelayed(0,forceInterBean.getInter_force() * 1000L);
    }

    /**
     * The first match wins; a plan with inter_force of 20 or less never starts the chain.
     */
    private OvmPlanInterBean checkForceAdAvailable() {
        List<OvmPlanInterBean> ovmPlanInter = ServerAdConfig.getConfig().getOvmPlanInter();
        if(ovmPlanInter.isEmpty()){
            return null;
        }
        for(OvmPlanInterBean interBean : ovmPlanInter){
            if(interBean.getPlan_state() == 1 && interBean.getInter_force() > 20){
                return interBean;
            }
        }
        return null;
    }
}
