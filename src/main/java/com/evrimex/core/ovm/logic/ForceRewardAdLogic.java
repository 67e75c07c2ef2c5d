/*
 * Shows a forced rewarded ad on a repeating timer. init() selects the first active reward plan
 * whose reward_force is above 20 seconds and schedules a main-thread message. Each message starts
 * the plan through RewardAdStrategy and reschedules itself after the same interval.
 * ForceInterAdLogic reads the chosen plan through getForceRewardBean() so the two forced ads do
 * not fire on the same interval.
 */
package com.evrimex.core.ovm.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

/**
 * if force reward
 */
final public class ForceRewardAdLogic {
    private final Handler handler  = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            startPlayForceAd();
        }
    };

    private OvmPlanRewardBean forceRewardBean;

    /**
     * The results of forced shows are only logged on failure; nothing here reschedules.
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
        private static final ForceRewardAdLogic instance = new ForceRewardAdLogic();
    }

    public static ForceRewardAdLogic getInstance() {
        return ForceRewardAdLogic.SingleTon.instance;
    }

    /**
     * Null until init() finds a plan; ForceInterAdLogic compares this plan's reward_force with its
     * own interval.
     */
    public OvmPlanRewardBean getForceRewardBean() {
        return forceRewardBean;
    }

    /**
     * A pending message is removed first, so the chain follows the plan found now and at most one
     * chain runs.
     */
    public void init(){
        handler.removeMessages(0);
        OvmPlanRewardBean bean = checkForceAdAvailable();
        forceRewardBean = bean;
        if(bean!=null){
            handler.sendEmptyMessageDelayed(0,bean.getReward_force() * 1000L);
        }
    }

    /**
     * Rescheduling happens whatever the ad's outcome, so with reward_force 30 an attempt is made
     * every 30 s until init() runs again.
     */
    private void startPlayForceAd(){
        RewardAdStrategy.get().start(forceRewardBean.getPlan_name(), forceAdCallback);
        handler.sendEmptyMessageDelayed(0,forceRewardBean.getReward_force() * 1000L);
    }

    /**
     * The first match wins; plans with reward_force of 20 or less are skipped.
     */
    private OvmPlanRewardBean checkForceAdAvailable() {
        List<OvmPlanRewardBean> ovmPlanReward = ServerAdConfig.getConfig().getOvmPlanReward();
        if(ovmPlanReward.isEmpty()){
            return null;
        }
        for(OvmPlanRewardBean bean : ovmPlanReward){
            if(bean.getPlan_state() == 1
                    && bean.getReward_force() > 20){
                return bean;
            }
        }
        return null;
    }
}
