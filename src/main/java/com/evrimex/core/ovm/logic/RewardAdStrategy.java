/*
 * Picks a reward-ad plan from the server config by matching its plan name to the game argument,
 * then tries that plan's placements one after another through OVMManager, and falls back to a
 * default reward placement read from the channel args. Every ad result comes back through the
 * private adListener. On a failure, adListener either hands the failure to the caller or advances
 * mDisplayIndex and tries the next entry; canInvokeCallback decides which. The singleton keeps the
 * caller's listener, the chosen plan, the index and that flag between calls, and start clears the
 * index and the flag for each new run.
 */
package com.evrimex.core.ovm.logic;

import android.text.TextUtils;

import com.evrimex.base.data.Constants;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.List;

import org.json.JSONObject;

public final class RewardAdStrategy {

    private static final class Single {
        private static final RewardAdStrategy strategy = new RewardAdStrategy();
    }

    public static RewardAdStrategy get() {
        return RewardAdStrategy.Single.strategy;
    }

    private OvmPlanRewardBean mTargetStrategy;
    private int mDisplayIndex = 0;
    private IOVMADListener callback;
    private boolean canInvokeCallback;


    public void start(String game_args, IOVMADListener listener) {
        // The listener is stored before any check, because the default-reward path and adListener
        // both report through this field.
        callback = listener;

        OvmPlanRewardBean targetStrategy = checkStrategyAvailable(game_args);
        if (targetStrategy == null) {
            showDefaultReward(adListener);
            return;
        }

        // A closed plan or a locked region fails straight to the caller; adListener is not
        // involved.
        if (targetStrategy.getPlan_state() == 0) {
            listener.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }


        if (targetStrategy.getLock_city() == 1) {
            if (OVMManager.get().isHitCity() || OVMManager.get().isHitIp() || OVMManager.get().isNoSimCard()) {
                listener.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
                return;
            }
        }

        // Clears the previous run's index and flag, so a new run starts at entry 0 and its
        // failures advance instead of going to the caller.
        reset(targetStrategy);

        startDisplayNext(mDisplayIndex);
    }

    private OvmPlanRewardBean checkStrategyAvailable(String game_args) {
        List<OvmPlanRewardBean> configs = ServerAdConfig.getConfig().getOvmPlanReward();
        // An empty plan list behaves like no matching plan, so start plays the default reward
        // placement.
        if (configs.isEmpty()) return null;

        // 查找符合的策略
        return findTargetRewardStrategy(game_args, configs);
    }

    private void reset(OvmPlanRewardBean strategy) {
        mTargetStrategy = strategy;
        mDisplayIndex = 0;
        canInvokeCallback = false;
    }

    public OvmPlanRewardBean getTarget() {
        return mTargetStrategy;
    }


    /**
     * Tries the entry at count. When count passes the end, it reports failure if the default
     * placement is an enabled entry of this plan, since that entry was already tried in the loop;
     * otherwise it plays the default placement.
     */
    private void startDisplayNext(int count) {
        List<OvmAdInfo> infoList = mTargetStrategy.getOvmAdInfoList();
        int totalCount = infoList.size();
//Replenished playback strategy, if the pos still fails to be played after the playback strategies are traversed, then the complimentary pos will be played
        if (count >= totalCount) {
            if (findDefaultPlacementInServer(infoList)) {
                canInvokeCallback = true;
                callback.onAdFail(Constants.ERR_CODE, "RewardAdStrategy#all placementId failed");
            } else
                showDefaultReward(adListener);
            return;
        }

        OvmAdInfo ovmAdInfo = infoList.get(count);

        // Disabled entries and entries without a placement id are skipped by recursion. For
        // example, with entries [state 0, state 1 "A"], index 0 is skipped and "A" at index 1 is
        // shown.
        if (ovmAdInfo.getState() == 0 || StringUtil.isEmpty(ovmAdInfo.getPlacementId())) {
            mDisplayIndex = count + 1;
            startDisplayNext(mDisplayIndex);
            return;
        }

        // The outcome arrives in adListener, which may call back into startDisplayNext.
        OVMManager.get().showGameRewardAD(ovmAdInfo.getPlacementId(), adListener);
    }


    /**
     * Passes show and close on to the caller and keeps OVMManager's full-screen-playing flag in
     * step with them.
     */
    private final IOVMADListener adListener = new IOVMADListener() {//Private ovm代理

        public void onAdShow() {
            callback.onAdShow();
            OVMManager.get().setFullScreenADPlaying(true);
        }

        public void onAdClose() {
            callback.onAdClose();
            OVMManager.get().setFullScreenADPlaying(false);
        }

        public void onAdFail(int code, String msg) {
            ZyLog.showError("RewardAdStrategy#onAdFail code:" + code + ";msg:" + msg);
            // A repeat error always goes to the caller and leaves the full-screen flag as it is;
            // every other code clears the flag.
            if (code == Constants.ERR_CODE_REPEAT)
                canInvokeCallback = true;
            else
                OVMManager.get().setFullScreenADPlaying(false);

            // Once the flag is set (default placement shown, all entries failed, or a repeat
            // error), failures go to the caller; code 11259615 also goes to the caller, and any
            // other code moves on, e.g. from index 0 to 1.
            if (canInvokeCallback) {
                callback.onAdFail(code, msg);
            } else {
                if (code == 11259615) {
                    callback.onAdFail(code, msg);
                } else {
                    mDisplayIndex++;
                    startDisplayNext(mDisplayIndex);
                }
            }
        }
    };


    /**
     * Returns true only when a default position exists and the plan has an entry with that
     * placement id and state 1.
     */
    private boolean findDefaultPlacementInServer(List<OvmAdInfo> infoList) {
        String posID = defaultRewardPos();

        if (TextUtils.isEmpty(posID))
            return false;

        for (OvmAdInfo info : infoList) {
            if (TextUtils.equals(info.getPlacementId(), posID))
                if (info.getState() == 1)
                    return true;
        }
        return false;
    }

    private void showDefaultReward(final IOVMADListener callBack) {
        // Set first so that a failure of the default placement goes to the caller instead of
        // advancing through the plan.
        canInvokeCallback = true;

        String posID = defaultRewardPos();
        if (TextUtils.isEmpty(posID)) {
            callBack.onAdFail(Constants.ERR_CODE, "未找到默认激励广告位");
            return;
        }
        OVMManager.get().showGameRewardAD(posID, callBack);
    }


    /**
     * Returns the first plan whose name equals game_args; TextUtils.equals also treats two nulls
     * as equal.
     */
    private OvmPlanRewardBean findTargetRewardStrategy(String game_args, List<OvmPlanRewardBean> strategies) {
        for (OvmPlanRewardBean item : strategies) {
            if (TextUtils.equals(item.getPlan_name(), game_args))
                return item;
        }
        return null;
    }

    /**
     * Get complimentary ovm激励位 posId
     */
    private String defaultRewardPos() {
        // Returns null when the properties, the channel args or the "pos_reward" key is missing;
        // callers check for this with TextUtils.isEmpty.
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) return null;

        JSONObject channelArgs = properties.getChannelArgs();
        if (channelArgs == null) return null;

        if (!channelArgs.has("pos_reward")) return null;

        return channelArgs.optString("pos_reward");
    }

}
