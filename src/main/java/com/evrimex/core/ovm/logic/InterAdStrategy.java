/*
 * Picks a named interstitial plan from the server ad config and plays its placements one at a time
 * until one shows or all fail, then falls back to a default interstitial slot read from the
 * channel arguments. startInterAdStrategy checks the plan, resets the shared run state (target
 * plan, display index, random pool, canInvokeCallback) and starts the display check, either at
 * once or after the plan's delay through the main-thread handler. Each placement reports to the
 * internal interim listener, whose failure path either moves to the next placement or forwards the
 * failure to the caller once canInvokeCallback is set. Because one shared instance holds this
 * state, a new call replaces the caller listener and plan of any run still in progress.
 */
package com.evrimex.core.ovm.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.base.data.Constants;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.util.common.NumUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class InterAdStrategy {
    /**
     * When true, the next failure reported to interim goes straight to the caller instead of
     * trying another placement; it is set once the chain is exhausted, when the default slot is
     * shown, or on a repeat error.
     */
    private boolean canInvokeCallback;
    /**
     * Caller's listener for the current run; every forwarded show, close and failure goes to it,
     * and each startInterAdStrategy call replaces it.
     */
    private IOVMADListener iovmadListener;
    private OvmPlanInterBean targetStrategy;
    /**
     * Bound to the main looper so the delayed start runs on the UI thread; only message 0 is ever
     * sent, for the plan's delay.
     */
    private final Handler playHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            startDisplayCheck();
        }
    };
    /**
     * Position in the plan's placement list for ordered plays, advanced when a placement is
     * skipped or fails.
     */
    private int mDisplayIndex = 0;
    /**
     * Placements not yet tried in a random-order run; each draw removes its entry, so no placement
     * is tried twice in one run.
     */
    private final List<OvmAdInfo> randomPlayOvmList = new ArrayList<>();

    public static InterAdStrategy get() {
        return Single.strategy;
    }

    public void startInterAdStrategy(String planName, IOVMADListener adListener) {
        OvmPlanInterBean strategy = checkStrategyAvailable(planName);
        // Stored before the checks so that the fallback in showLocalDefaultInterAd, which reports
        // through interim, can still reach this caller.
        this.iovmadListener = adListener;
        if (strategy == null) {
            // Unknown plan name or empty plan list: the default slot is shown directly, and a
            // failure there goes straight to the caller because canInvokeCallback is set inside.
            showLocalDefaultInterAd(interim);
            return;
        }
        if (strategy.getPlan_state() == 0) {
            adListener.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }
        // Region lock: when the plan enables it and the device matches a locked city or IP, or has
        // no SIM card, the ad is refused.
        if (strategy.getLock_city() == 1 && (OVMManager.get().isHitCity() ||
                OVMManager.get().isHitIp() || OVMManager.get().isNoSimCard())) {
            adListener.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
            ZyLog.showLog("city ：" + OVMManager.get().isHitCity() + " ip ：" + OVMManager.get().isHitIp() +
                    " sim ：" + OVMManager.get().isNoSimCard());
            return;
        }
        // Clearing the index and pool starts a fresh run; without it, leftover placements from an
        // earlier run would be drawn or the walk would resume mid-list.
        reset(strategy);
        if (strategy.getDelay_time() > 0) {
            // The delay is in seconds, so a value of 3 becomes a 3000 ms message.
            playHandler.sendEmptyMessageDelayed(0, strategy.getDelay_time() * 1000L);
        } else {
            startDisplayCheck();
        }
    }

    private void startDisplayCheck() {
        // The plan can swap the interstitial for a reward ad on the default reward slot;
        // rewardListener only relays its events, so no fallback chain follows.
        if (targetStrategy.getInter_to_reward() == 1) {
            OVMManager.get().showGameRewardAD(defaultRewardPos(), rewardListener);
        } else {
            // When all placements share one sort value they are drawn at random; otherwise the
            // list is walked in order from mDisplayIndex.
            if (targetStrategy.isAllSameSort()) {
                randomPlayOvmList.addAll(targetStrategy.getOvmAdInfoList());
                startRandomDisplayNext();
            } else {
                startDisplayNext(mDisplayIndex);
            }
        }
    }

    private OvmPlanInterBean checkStrategyAvailable(String planName) {
        // Returns null when the list is empty or no plan carries the given name.
        List<OvmPlanInterBean> list = ServerAdConfig.getConfig().getOvmPlanInter();
        if (list.isEmpty()) {
            return null;
        }
        return findInterStrategyInList(planName, list);
    }

    private void reset(OvmPlanInterBean strategy) {
        mDisplayIndex = 0;
        randomPlayOvmList.clear();
        this.targetStrategy = strategy;
        canInvokeCallback = false;
    }

    public OvmPlanInterBean getTarget() {
        return targetStrategy;
    }

    /**
     * Once the pool is empty the run ends: if the default slot is one of the plan's enabled
     * placements, the caller gets a failure; otherwise the default slot is shown as a last try.
     */
    private void startRandomDisplayNext() {
        int totalCount = randomPlayOvmList.size();
        if (totalCount == 0) {
            if (findDefaultPlacementInServer(this.targetStrategy.getOvmAdInfoList())) {
                this.canInvokeCallback = true;
                interim.onAdFail(Constants.ERR_CODE, "InterAdStrategy#all placementId failed");
            } else {
                showLocalDefaultInterAd(interim);
            }
            return;
        }
        int index = NumUtil.randomNum(randomPlayOvmList.size());
        OvmAdInfo adInfo = randomPlayOvmList.get(index);
        // Removing by object drops exactly the drawn entry, shrinking the pool by one per attempt.
        randomPlayOvmList.remove(adInfo);
        startDisplay(adInfo);
    }

    /**
     * Ordered walk: an index past the end ends the run as in the random path, and placements that
     * are switched off (state 0) or have an empty id are skipped recursively, e.g. with states [0,
     * 1] index 0 is skipped and index 1 is shown.
     */
    private void startDisplayNext(int index) {
        List<OvmAdInfo> list = targetStrategy.getOvmAdInfoList();
        int totalCount = list.size();
        if (index >= totalCount) {
            if (findDefaultPlacementInServer(list)) {
                this.canInvokeCallback = true;
                // With canInvokeCallback now true, handleAdFailed passes this failure straight to
                // the caller.
                interim.onAdFail(Constants.ERR_CODE, "InterAdStrategy#all placementId failed");
            } else {
                showLocalDefaultInterAd(interim);
            }
            return;
        }
        OvmAdInfo adInfo = list.get(index);
        if (adInfo.getState() == 0 || StringUtil.isEmpty(adInfo.getPlacementId())) {
            mDisplayIndex = index + 1;
            startDisplayNext(mDisplayIndex);
        } else {
            startDisplay(adInfo);
        }
    }

    /**
     * Inter_Normal and Inter_Full both use the plain interstitial call; every shown type reports
     * back through interim.
     */
    private void startDisplay(OvmAdInfo adInfo) {
        switch (adInfo.getType()) {
            case Inter_Normal:
            case Inter_Full:
                OVMManager.get().showInterAD(adInfo.getPlacementId(), interim);
                break;
            case Inter_NativeTemplate:
                OVMManager.get().showNativeTemplate(adInfo.getPlacementId(), interim);
                break;
            case Inter_NativeExpress:
                OVMManager.get().showNativeExpress(adInfo.getPlacementId(), interim);
                break;
            default:
                break;
        }
    }

    /**
     * 本地默认插屏广告位是否在服务端列表中且已开启
     *
     * @param list 列表
     */
    private boolean findDefaultPlacementInServer(List<OvmAdInfo> list) {
        // A true result means the default slot was already among the plan's enabled placements, so
        // showing it again after the chain is not attempted.
        String defaultPlacementId = defaultInterPos();
        if (TextUtils.isEmpty(defaultPlacementId)) {
            return false;
        }
        for (OvmAdInfo info : list) {
            if (TextUtils.equals(info.getPlacementId(), defaultPlacementId) && info.getState() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * @desc 展示本地默认插屏
     */
    private void showLocalDefaultInterAd(IOVMADListener iovmadListener) {
        // Set first so a failure of the default slot ends the run instead of restarting the
        // placement chain.
        canInvokeCallback = true;
        String defaultPos = defaultInterPos();
        if (TextUtils.isEmpty(defaultPos)) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "未配置默认广告位");
            return;
        }
        OVMManager.get().showInterAD(defaultPos, iovmadListener);
    }

    /**
     * @desc 获取默认插屏
     */
    private String defaultInterPos() {
        // Null when the properties, the channel arguments or the "pos_inter" key are missing;
        // optString returns the key's value as a string.
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) {
            return null;
        }
        JSONObject ext = properties.getChannelArgs();
        if (ext == null) {
            return null;
        }
        if (!ext.has("pos_inter")) {
            return null;
        }
        return ext.optString("pos_inter");
    }

    /**
     * Same lookup as defaultInterPos for the "pos_reward" key; a null result is passed on
     * unchanged to showGameRewardAD.
     */
    private String defaultRewardPos() {
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) {
            return null;
        }
        JSONObject ext = properties.getChannelArgs();
        if (ext == null) {
            return null;
        }
        if (!ext.has("pos_reward")) {
            return null;
        }
        return ext.optString("pos_reward");
    }

    /**
     * The first plan with an equal name wins; TextUtils.equals also treats two nulls as equal.
     */
    private OvmPlanInterBean findInterStrategyInList(String planName, List<OvmPlanInterBean> list) {
        for (OvmPlanInterBean bean : list) {
            if (TextUtils.equals(bean.getPlan_name(), planName)) {
                return bean;
            }
        }
        return null;
    }

    private void handleADClose() {
        // Emptying the pool at close ends the random-order run.
        randomPlayOvmList.clear();
        iovmadListener.onAdClose();
        // OVM close success callback,reset timer
        if (!OVMManager.get().isPlayForceAD())
            OVMManager.get().updateLastVideoDisplayTime();
        OVMManager.get().setFullScreenADPlaying(false);
    }

    private void handleAdFailed(int code, String msg) {
        // A repeat error ends the run at once and leaves the full-screen playing flag as it is;
        // every other error clears that flag.
        if (code == Constants.ERR_CODE_REPEAT) {
            this.canInvokeCallback = true;
        } else {
            OVMManager.get().setFullScreenADPlaying(false);
        }
        if (this.canInvokeCallback) {
            iovmadListener.onAdFail(code, msg);
        } else {
            // Otherwise the next placement is tried in the plan's order, random or by index.
            if (targetStrategy.isAllSameSort()) {
                startRandomDisplayNext();
            } else {
                mDisplayIndex += 1;
                startDisplayNext(mDisplayIndex);
            }
        }
    }

    /**
     * Relays reward-ad events to the caller and keeps the full-screen playing flag in step with
     * them.
     */
    private final IOVMADListener rewardListener = new IOVMADListener() {

        @Override
        public void onAdShow() {
            iovmadListener.onAdShow();
            OVMManager.get().setFullScreenADPlaying(true);
        }

        @Override
        public void onAdClose() {
            iovmadListener.onAdClose();
            OVMManager.get().setFullScreenADPlaying(false);
        }

        @Override
        public void onAdFail(int code, String msg) {
            iovmadListener.onAdFail(code, msg);
            OVMManager.get().setFullScreenADPlaying(false);
        }
    };


    /**
     * Receives every interstitial result: shows and closes are forwarded, failures go through
     * handleAdFailed, which decides between retrying and reporting.
     */
    private final IOVMADListener interim = new IOVMADListener() {

        @Override
        public void onAdShow() {
            OVMManager.get().setFullScreenADPlaying(true);
            iovmadListener.onAdShow();
        }

        @Override
        public void onAdClose() {
            handleADClose();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("InterAdStrategy#onAdFail code:" + code + ";msg:" + msg);
            handleAdFailed(code, msg);
        }
    };

    /**
     * Holder class: the single instance is created on first get() through class initialization.
     */
    private static final class Single {
        private static final InterAdStrategy strategy = new InterAdStrategy();
    }
}
