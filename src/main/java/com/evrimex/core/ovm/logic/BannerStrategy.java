/*
 * Picks the first banner plan from the server config and shows banners through OVMManager, either
 * as a pair of placements or one placement at a time, falling back to the channel's "pos_banner"
 * default placement. Every outcome funnels into mFlushBannerCallback, which forwards it to the
 * game's listener and, on a show, schedules a main-thread message. That message hides every
 * AOvmBanner in AProxyCollection and calls start() again with the same game listener, so each
 * successful show starts the next cycle. The double path tracks each slot in a BannerState and
 * decides only once neither slot is still waiting. The single path walks the plan's list in order,
 * or draws from it at random without repeats when all entries share a sort.
 */
package com.evrimex.core.ovm.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.base.data.Constants;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.util.common.NumUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.BannerState;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.ovm.proxy.AOvmBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 刷新默认：30s
 * <p>
 * Banner states: -2134569 shown, -2134568 closed, -2134567 failed, -2134566 waiting for callback.
 */
final public class BannerStrategy {
    /**
     * Game listener from the latest start(); the refresh message reuses it, and every forward
     * checks it for null first.
     */
    private IOVMADListener mGameBannerCallback;

    /**
     * Plan chosen by the latest start(); while it is null, flushBanner() falls back to the 30s
     * default.
     */
    private OvmPlanBannerBean mTargetStrategy;
    /**
     * Next position in the ordered plan list; interim's failure path pre-increments it, so after
     * failures at 0 and 1 the next show uses entry 2.
     */
    private int mDisplayIndex = 0;

    /**
     * Placements not yet tried in random order; each draw removes its entry, so a plan of 3 gives
     * at most 3 attempts before the default fallback.
     */
    private final List<OvmAdInfo> randomPlayOvmList = new ArrayList<>();
    /**
     * Slot states for the double path; only showDoubleBanner() and the default fallback in
     * handleDoubleBanner() replace them.
     */
    private BannerState b1State;
    private BannerState b2State;

    /**
     * The refresh handler runs on the main looper and ignores msg.what, so both the what=0 refresh
     * and the what=100 one-close message hide all banners and rerun start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            clearAllBanner();
            start(mGameBannerCallback);
        }
    };

    /**
     * Records the first slot's result; handleDoubleBanner() then judges both slots together.
     */
    private final IOVMADListener banner1Listener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            ZyLog.showLog("banner1显示");
            b1State.state = -2134569;
            handleDoubleBanner();
        }

        @Override
        public void onAdClose() {
            ZyLog.showLog("banner1 close");
                b1State.state = -2134568;
                handleDoubleBanner();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showLog("banner1 fail:" + msg);
            b1State.state = -2134567;
            handleDoubleBanner();
        }
    };

    /**
     * Records the second slot's result, including the retry of the default placement after a
     * failure.
     */
    private final IOVMADListener banner2Listener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            ZyLog.showLog("banner2显示");
            b2State.state = -2134569;
            handleDoubleBanner();
        }

        @Override
        public void onAdClose() {
            ZyLog.showLog("banner2 close:");
                b2State.state = -2134568;
                handleDoubleBanner();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showLog("banner2 fail:" + msg);
            b2State.state = -2134567;
            handleDoubleBanner();
        }
    };

    /**
     * Common exit of every path: it forwards the outcome to the game listener and manages the
     * refresh message. Every outcome removes a pending what=0 message, and only a show schedules a
     * new one, so at most one such refresh is pending.
     */
    private final IOVMADListener mFlushBannerCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {
            if (mGameBannerCallback != null) {
                mGameBannerCallback.onAdShow();
            }
            // Removing first makes repeated shows restart the timer instead of stacking messages.
            handler.removeMessages(0);
            flushBanner();
        }

        @Override
        public void onAdClose() {
            handler.removeMessages(0);
            if (mGameBannerCallback != null) {
                mGameBannerCallback.onAdClose();
            }
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showLog("mFlushBannerCallback#onAdFail");
            handler.removeMessages(0);
            if (mGameBannerCallback != null) {
                mGameBannerCallback.onAdFail(code, msg);
            }
        }
    };

    private static final class SingleTon {
        private static final BannerStrategy strategy = new BannerStrategy();
    }

    public static BannerStrategy strategy() {
        return SingleTon.strategy;
    }

    /**
     * With a plan whose refresh_time is 45, the message is sent after 45000 ms; zero or a negative
     * time schedules nothing, so the banner stays until start() is called again.
     */
    private void flushBanner() {
        int defaultFlushTime = 30;
        int flushTime = mTargetStrategy == null ? defaultFlushTime : mTargetStrategy.getRefresh_time();
        if (flushTime > 0) {
            handler.sendEmptyMessageDelayed(0, flushTime * 1000L);
        }
    }

    /**
     * Hides every banner proxy held in AProxyCollection, not only the ones this class showed,
     * before the refresh shows new ones.
     */
    private void clearAllBanner() {
        for (Map.Entry<Object, Object> entry : AProxyCollection.allAds().entrySet()) {
            Object entryValue = entry.getValue();
            if (entryValue instanceof AOvmBanner) {
                AOvmBanner ovmBanner = (AOvmBanner) entryValue;
                 ovmBanner.hideBanner();
            }
        }
    }

    /**
     * Stores the listener, then checks for a plan, its plan_state and the lock_city conditions in
     * that order. Each rejection fails through mFlushBannerCallback before anything is shown, and
     * with no plan at all the default placement is shown directly.
     */
    public void start(IOVMADListener iovmadListener) {
        this.mGameBannerCallback = iovmadListener;
        OvmPlanBannerBean ovmPlanBannerBean = checkStrategyAvailable();
        if (ovmPlanBannerBean == null) {
            showDefaultBanner(mFlushBannerCallback);
            return;
        }

        if (ovmPlanBannerBean.getPlan_state() == 0) {
            mFlushBannerCallback.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }

        // With lock_city set to 1, a hit on city, a hit on IP or a missing SIM card each
        // suppresses the ad.
        if (ovmPlanBannerBean.getLock_city() == 1) {
            if (OVMManager.get().isHitCity() || OVMManager.get().isHitIp() || OVMManager.get().isNoSimCard()) {
                mFlushBannerCallback.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
                return;
            }
        }

        OVMManager.get().updateBannerPosition(ovmPlanBannerBean.getBanner_position());
        // reset() must run before the branch below, because that branch reads mTargetStrategy.
        reset(ovmPlanBannerBean);
        // The double path needs exactly two entries; with banner_double 1 but three entries, the
        // single path runs instead.
        if (ovmPlanBannerBean.getBanner_double() == 1
                && mTargetStrategy.getOvmAdInfoList().size() == 2) {
            showDoubleBanner();
        } else {
            startDisplayCheck();
        }
    }

    private void showDoubleBanner() {
        List<OvmAdInfo> list = mTargetStrategy.getOvmAdInfoList();
        OvmAdInfo banner1 = list.get(0);
        OvmAdInfo banner2 = list.get(1);
        // States are reused across refreshes: reset when they hold the same placement id, created
        // with the id otherwise. They are ready before the shows, whose failure may be reported at
        // once.
        if(b1State != null && TextUtils.equals(b1State.placementId, banner1.getPlacementId())){
            b1State.reset();
        }else{
            b1State = new BannerState(banner1.getPlacementId());
        }

        if(b2State != null && TextUtils.equals(b2State.placementId, banner2.getPlacementId())){
            b2State.reset();
        }else{
            b2State = new BannerState(banner2.getPlacementId());
        }
        OVMManager.get().showBanner(banner1.getPlacementId(),banner1Listener);
        OVMManager.get().showBanner(banner2.getPlacementId(),banner2Listener);

    }

    /**
     * Runs after each slot callback and acts only once neither slot is waiting. Both shown reports
     * a show, both closed reports a close and both failed reports a fail. One shown with one
     * closed schedules a one-close refresh, and closed with failed, in either order, does nothing.
     */
    private void handleDoubleBanner(){
        if(b1State.state == BannerState.WAITING || b2State.state == BannerState.WAITING){
            ZyLog.showLog("等待banner回调 ...");
            return;
        }

        if(b1State.state == -2134569 && b2State.state == -2134569){
            mFlushBannerCallback.onAdShow();
        }
        else if(b1State.state == -2134569 && b2State.state == -2134567){
            // If the failed slot was not already the default placement, the slot takes the default
            // and retries it through its listener. The new result re-enters here. A failed default
            // counts as shown.
            if(!TextUtils.equals(b2State.placementId,defaultBannerPos())){
                b2State = new BannerState(defaultBannerPos());
                showDefaultBanner( banner2Listener);
            }else{
                mFlushBannerCallback.onAdShow();
            }
        }
        else if(b1State.state == -2134569 && b2State.state == -2134568){
            handleOneClose(b2State);
        }
        else if(b1State.state == -2134568 && b2State.state == -2134569){
            handleOneClose(b1State);
        }else if(b1State.state == -2134568 && b2State.state == -2134568){
            mFlushBannerCallback.onAdClose();
        }else if(b1State.state == -2134568 && b2State.state == -2134567){

        }else if(b1State.state == -2134567 && b2State.state == -2134569){
            // Mirror of the slot-two fallback above, applied to slot one.
            if(!TextUtils.equals(b1State.placementId,defaultBannerPos())){
                b1State = new BannerState(defaultBannerPos());
                showDefaultBanner( banner1Listener);
            }else{
                mFlushBannerCallback.onAdShow();
            }
        }else if(b1State.state == -2134567 && b2State.state == -2134568){

        }else if(b1State.state == -2134567 && b2State.state == -2134567){
            mFlushBannerCallback.onAdFail(Constants.ERR_CODE,"double banner failed");
        }
    }

    /**
     * Sent as what=100, so removeMessages(0) does not cancel it; it replaces a pending what=0
     * refresh. The delay uses the plan's refresh_time without the 30s default. Android treats a
     * negative delay as zero.
     */
    private void handleOneClose(BannerState bannerState){
        handler.removeMessages(0);
        Message message = Message.obtain();
        message.what = 100;
        message.obj = bannerState;
        handler.sendMessageDelayed(message,mTargetStrategy.getRefresh_time() * 1000L);
    }

    /**
     * When all entries share a sort, they are copied into the random pool and drawn without
     * repeats; otherwise they are walked in list order from mDisplayIndex.
     */
    private void startDisplayCheck() {
        if (mTargetStrategy.isAllSameSort()) {
            randomPlayOvmList.addAll(mTargetStrategy.getOvmAdInfoList());
            startRandomDisplayNext();
        } else {
            startDisplayNext(mDisplayIndex);
        }
    }

    /**
     * An empty pool means every placement has failed. If the default placement is itself an entry
     * of the plan with state 1, it was already tried, so the chain ends with a fail; otherwise the
     * default is shown as a last try.
     */
    private void startRandomDisplayNext() {
        int totalCount = randomPlayOvmList.size();
        if (totalCount == 0) {
            if (findDefaultPlacementInServer(mTargetStrategy.getOvmAdInfoList())) {
                mFlushBannerCallback.onAdFail(Constants.ERR_CODE,"BannerStrategy#all placementId failed");
            } else {
                showDefaultBanner(mFlushBannerCallback);
            }
            return;
        }

        int index = NumUtil.randomNum(randomPlayOvmList.size());
        OvmAdInfo adInfo = randomPlayOvmList.get(index);
        // Removing by object takes out the drawn entry, so it cannot be drawn again in this cycle.
        randomPlayOvmList.remove(adInfo);
        startDisplay(adInfo);
    }

    /**
     * With 3 entries, index 3 reaches the fallback below, which uses the same default-placement
     * check as the random path to choose between failing and showing the default.
     */
    private void startDisplayNext(int index) {
        List<OvmAdInfo> list = mTargetStrategy.getOvmAdInfoList();
        int totalCount = list.size();
        // mDisplayIndex is set back to 0 by reset() at each start().
        if (index >= totalCount) {
            if (findDefaultPlacementInServer(list)) {
                mFlushBannerCallback.onAdFail(Constants.ERR_CODE,"BannerStrategy#all placementId failed");
            } else {
                showDefaultBanner(mFlushBannerCallback);
            }
            return;
        }

        OvmAdInfo adInfo = list.get(index);
        startDisplay(adInfo);
    }

    /**
     * Single-path shows report to interim, which moves on to the next placement when a show fails.
     */
    private void startDisplay(OvmAdInfo adInfo) {
        OVMManager.get().showBanner(adInfo.getPlacementId(),interim);
    }

    private final IOVMADListener interim = new IOVMADListener() {
        @Override
        public void onAdShow() {
            mFlushBannerCallback.onAdShow();
        }

        @Override
        public void onAdClose() {
            // Clearing the pool stops leftover random entries from being drawn after the close.
            randomPlayOvmList.clear();
            mFlushBannerCallback.onAdClose();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("BannerStrategy#onAdFail code:" + code + ";msg:" + msg);
            if (mTargetStrategy.isAllSameSort()) {
                startRandomDisplayNext();
            } else {
                startDisplayNext(++mDisplayIndex);
            }
        }
    };

    /**
     * True only when the default placement is configured and appears in the list with state 1,
     * meaning it was one of the placements already tried.
     */
    private boolean findDefaultPlacementInServer(List<OvmAdInfo> list) {
        String defaultBannerPos = defaultBannerPos();
        if (TextUtils.isEmpty(defaultBannerPos)) {
            return false;
        }

        for (OvmAdInfo info : list) {
            if (TextUtils.equals(info.getPlacementId(), defaultBannerPos) && info.getState() == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starts the plan from scratch at position 0 with an empty random pool, so each refresh
     * retries every placement.
     */
    private void reset(OvmPlanBannerBean strategy) {
        this.mTargetStrategy = strategy;
        mDisplayIndex = 0;
        randomPlayOvmList.clear();
    }

    public OvmPlanBannerBean getTarget() {
        return mTargetStrategy;
    }

    /**
     * Only the first banner plan is used; an empty list means there is no plan.
     */
    private OvmPlanBannerBean checkStrategyAvailable() {
        List<OvmPlanBannerBean> ovmPlanBanner = ServerAdConfig.getConfig().getOvmPlanBanner();
        if (ovmPlanBanner.isEmpty()) {
            return null;
        }
        return ovmPlanBanner.get(0);
    }

    /**
     * Returns the first plan whose plan_name equals the given name, or null if none matches.
     */
    private OvmPlanBannerBean findTargetBannerStrategy(String strategy, List<OvmPlanBannerBean> ovmPlanBanner) {
        for (OvmPlanBannerBean bean : ovmPlanBanner) {
            if (TextUtils.equals(bean.getPlan_name(), strategy)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A missing or empty default placement fails through the given listener at once, without
     * calling OVMManager.
     */
    private void showDefaultBanner(IOVMADListener iovmadListener) {
        String defaultBannerPos = defaultBannerPos();
        if (TextUtils.isEmpty(defaultBannerPos)) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "默认广告位未配置");
            return;
        }
        OVMManager.get().showBanner(defaultBannerPos, iovmadListener);
    }

    /**
     * Reads "pos_banner" from the SDK channel args; returns null when the properties, the args or
     * the key are absent.
     */
    private String defaultBannerPos() {
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) {
            return null;
        }
        JSONObject channelArgs = properties.getChannelArgs();
        if (channelArgs == null) {
            return null;
        }

        if (!channelArgs.has("pos_banner")) {
            return null;
        }
        return channelArgs.optString("pos_banner");
    }
}
