/*
 * Shows a splash ad by taking the first splash plan from the server config, checking its state and
 * the region lock, and then trying its placements through SplashDisplayHelper. Placements are
 * tried in list order, or, when the plan reports isAllSameSort, in random order without repeats
 * from randomPlayOvmList. Every attempt reports to the interim listener: a failure moves to the
 * next placement, and a close is forwarded to the caller. When the placements run out, the caller
 * gets a failure if the default splash placement is an enabled plan entry; otherwise the default
 * placement is shown with the caller's listener.
 */
package com.evrimex.core.ovm.logic;

import android.text.TextUtils;

import com.evrimex.base.data.Constants;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.util.common.NumUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.helper.SplashDisplayHelper;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SplashStrategy {
    private static final class Single {
        private static final SplashStrategy strategy = new SplashStrategy();
    }

    public static SplashStrategy get() {
        return SplashStrategy.Single.strategy;
    }

    private OvmPlanSplashBean mTargetStrategy;
    private IOVMADListener mListener;
    private int mDisplayIndex = 0;
    /**
     * Pool for random order: entries are removed as they are tried and the pool is emptied on
     * close; reset does not touch it.
     */
    private final List<OvmAdInfo> randomPlayOvmList = new ArrayList<>();

    public void start(IOVMADListener listener) {
        OvmPlanSplashBean targetStrategy = checkStrategyAvailable();
        // This path runs before reset, so mListener is not updated; showDefaultSplash reports
        // straight to the given listener.
        if (targetStrategy == null) {//No strategy or empty poll
            showDefaultSplash(listener);
            return;
        }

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

        reset(targetStrategy, listener);

        startDisplayCheck();
    }

    private void startDisplayCheck() {
        // Every entry goes into the pool, and each failure draws another entry until the pool is
        // empty.
        if (mTargetStrategy.isAllSameSort()) {
            randomPlayOvmList.addAll(mTargetStrategy.getOvmAdInfoList());
            startRandomDisplayNext();
        } else
            startDisplayNext(mDisplayIndex);
    }

    private void startRandomDisplayNext() {
        int totalCount = randomPlayOvmList.size();
        // An empty pool means every entry was tried, so the same fallback rule as in list order
        // applies.
        if (totalCount == 0) {
            if (findDefaultPlacementInServer(mTargetStrategy.getOvmAdInfoList()))
                mListener.onAdFail(Constants.ERR_CODE, "SplashStrategy#all placementId failed");
            else
                showDefaultSplash(mListener);
            return;
        }

        // The random number is used as an index into the pool. Removing the drawn entry means each
        // entry is tried once; for example, after two failures a pool of 3 has 1 entry left.
        int r = NumUtil.randomNum(randomPlayOvmList.size());
        OvmAdInfo ovmAdInfo = randomPlayOvmList.get(r);

        randomPlayOvmList.remove(ovmAdInfo);

        startDisplay(ovmAdInfo);
    }

    /**
     * Unlike the reward strategy, entries are not checked for state or an empty placement id here;
     * every listed entry is tried.
     */
    private void startDisplayNext(int count) {
        List<OvmAdInfo> infoList = mTargetStrategy.getOvmAdInfoList();
        int totalCount = infoList.size();
//Replenished playback strategy, if the pos still fails to be played after the playback strategies are traversed, then the complimentary pos will be played
        if (count >= totalCount) {
            if (findDefaultPlacementInServer(infoList))
                mListener.onAdFail(Constants.ERR_CODE, "SplashStrategy#all placementId failed");
            else
                showDefaultSplash(mListener);
            return;
        }

        OvmAdInfo ovmAdInfo = infoList.get(count);

        startDisplay(ovmAdInfo);
    }

    private void startDisplay(OvmAdInfo ovmAdInfo) {
        SplashDisplayHelper.get().loadAndShow(ovmAdInfo.getPlacementId(), interim);
    }

    /**
     * Splash showing is not forwarded to the caller; close ends the run and empties the pool;
     * failure advances in whichever order the plan uses.
     */
    private final IOVMADListener interim = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {
            randomPlayOvmList.clear();
            mListener.onAdClose();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("SplashStrategy#onAdFail code:" + code + ";msg:" + msg);

            if (mTargetStrategy.isAllSameSort())
                startRandomDisplayNext();
            else {
                mDisplayIndex++;
                startDisplayNext(mDisplayIndex);
            }
        }
    };

    /**
     * True only when a default splash position exists and the plan has an enabled entry with that
     * placement id.
     */
    private boolean findDefaultPlacementInServer(List<OvmAdInfo> infoList) {
        String posID = defaultSplashPos();

        if (TextUtils.isEmpty(posID))
            return false;

        for (OvmAdInfo info : infoList) {
            if (TextUtils.equals(info.getPlacementId(), posID)) {
                if (info.getState() == 1)
                    return true;
            }
        }
        return false;
    }

    private void reset(OvmPlanSplashBean targetStrategy, IOVMADListener listener) {
        mTargetStrategy = targetStrategy;
        mListener = listener;
        mDisplayIndex = 0;
    }

    public OvmPlanSplashBean getTarget() {
        return mTargetStrategy;
    }

    /**
     * Only the first configured splash plan is used; an empty list sends start down the default
     * path.
     */
    private OvmPlanSplashBean checkStrategyAvailable() {
        List<OvmPlanSplashBean> configs = ServerAdConfig.getConfig().getOvmPlanSplash();
        if (configs.isEmpty()) return null;

        return configs.get(0);
    }


    /**
     * The default splash reports to the given listener directly rather than through interim, so
     * its failure ends the run.
     */
    private void showDefaultSplash(final IOVMADListener callBack) {
        String posID = defaultSplashPos();
        if (TextUtils.isEmpty(posID)) {
            callBack.onAdFail(Constants.ERR_CODE, "未找到默认开屏广告位");
            return;
        }

        SplashDisplayHelper.get().loadAndShow(posID, callBack);
    }

    /**
     * 获取兜底开屏广告posId
     */
    private String defaultSplashPos() {
        // Returns null if the properties, the channel args or the "pos_splash" key is missing.
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) return null;

        JSONObject channelArgs = properties.getChannelArgs();
        if (channelArgs == null) return null;

        if (!channelArgs.has("pos_splash")) return null;

        return channelArgs.optString("pos_splash");
    }
}
