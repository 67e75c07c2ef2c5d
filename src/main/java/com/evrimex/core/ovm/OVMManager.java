/*
 * Holds the ad and user proxies found through AProxyCollection, along with shared ad state:
 * current activity, banner config and displayed banner, force-ad and init flags, the full-screen
 * playing flag, and the cooldown limit and last video time. initApplication loads the init, user
 * and city proxies. initAndLoadAd stores the activity and calls init on every ABasicAD, and
 * onDestroy later calls onDestroy on each of them. The show methods look up the implementation by
 * placement id and delegate to it, reporting problems through the listener's onAdFail instead of
 * throwing. initAndLoadAd must run before the show methods that test the foreground, since they
 * read the activity it stores.
 */
package com.evrimex.core.ovm;

import android.app.Activity;
import android.app.Application;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.Constants;
import com.evrimex.base.proxy.ABasicAD;
import com.evrimex.base.proxy.AGameRewardAD;
import com.evrimex.base.proxy.AGameVideoAD;
import com.evrimex.base.proxy.AInit;
import com.evrimex.base.proxy.ALockCity;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.proxy.AUser;
import com.evrimex.base.util.common.AppUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.data.CityUtil;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmBanner;
import com.evrimex.core.ovm.proxy.AOvmGameReward;
import com.evrimex.core.ovm.proxy.AOvmInterAD;
import com.evrimex.core.ovm.proxy.AOvmNExpress;
import com.evrimex.core.ovm.proxy.AOvmNTemplate;
import com.evrimex.core.ovm.proxy.AOvmNativeRefreshAD;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * <p>OVMAD SDK 广告代理实现类</p>
 */
public final class OVMManager {
    /**
     * Holder class: the manager is created on the first call to get(), and only once.
     */
    private static final class ManagerHolder {
        private static final OVMManager manager = new OVMManager();
    }

    public static OVMManager get() {
        return ManagerHolder.manager;
    }

    private WeakReference<Activity> mAct;
    private AInit mInit;//初始化模块
    private AUser mUser;//登录模块
    private ALockCity mCityProxy;                //城市屏蔽模块
    private BannerConfig mBannerConfig;
    /**
     * Last value passed to setPlayForceAD. The controller sets false before player-requested
     * interstitials and rewarded ads.
     */
    private boolean isPlayForceAD;
    /**
     * Placement of the last banner handed to an implementation, read by hideCurrentDisplayBanner;
     * it stays empty until a showBanner lookup succeeds.
     */
    private String displayBannerPlacementId;
    private boolean isAdInitialized;//广告平台初始化状态，true-成功；false，失败。
    /**
     * Defaults to 0, which the controller's cooldown check treats as no limit until a value above
     * 20 is set.
     */
    private long limitPlayTimeSeconds;//广告频次限制时间，单位：秒
    /**
     * Starts when this singleton is created, so the cooldown also counts from startup until
     * updateLastVideoDisplayTime is called.
     */
    private long lastVideoDisplayTime = AppUtil.now();//上一个激励视频广告播放时间
    /**
     * While this is true, showInterAD, showNativeTemplate, showNativeExpress and showGameRewardAD
     * fail with ERR_CODE_REPEAT. It only changes through setFullScreenADPlaying.
     */
    private boolean isFullScreenADPlaying = false;//当前是否处在全屏视频广告播放状态

    public void initApplication(Application application) {
        AProxyCollection adCollection = AProxyCollection.reflect();
        // If the collection cannot be built, no proxies are loaded. getInitProxy and getUserProxy
        // then stay null, and the controller skips init and login.
        if (adCollection == null) {
            ZyLog.showLog("广告集合对象获取失败");
            return;
        }
        getEveryADImplementObj();
        if (mInit != null) {
            mInit.applicationInit(application);
        } else {
            ZyLog.showLog("OVMManager#initApplication mInit is null");
        }
    }

    /**
     * 获取各功能模块的具体实现类
     */
    private void getEveryADImplementObj() {
        // Each lookup is by class. A module with no implementation leaves its field null, which
        // callers check.
        mInit = (AInit) AProxyCollection.getFuncImpl(AInit.class);
        mUser = (AUser) AProxyCollection.getFuncImpl(AUser.class);
        mCityProxy = (ALockCity) AProxyCollection.getFuncImpl(ALockCity.class);
    }

    public void initAndLoadAd(Activity activity) {
        // The latest activity is kept; it is the one used by the foreground checks in the show
        // methods.
        if (mAct == null || mAct.get() != activity) {
            mAct = new WeakReference<>(activity);
        }
        // Every entry whose value is an ABasicAD gets init with the activity passed in; other
        // values in the map are skipped.
        for (Map.Entry<Object, Object> entry : AProxyCollection.allAds().entrySet()) {
            if (entry.getValue() instanceof ABasicAD) {
                ABasicAD basicAD = (ABasicAD) entry.getValue();
                if (basicAD != null) {
                    basicAD.init(activity);
                }
            }
        }
    }

    public void saveBannerConfig(BannerConfig bannerConfig) {
        mBannerConfig = bannerConfig;
    }

    /**
     * Any non-zero position switches the saved config to BOTTOM, and zero leaves it as is. A
     * config must have been saved first.
     */
    public void updateBannerPosition(int position) {
        if (position != 0) {
            mBannerConfig.setBannerPosition(BannerConfig.BannerPosition.BOTTOM);
        }
    }

    public void showBanner(String placementId, IOVMADListener iovmadListener) {
        if (iovmadListener == null) {
            ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            return;
        }
        AOvmBanner banner = (AOvmBanner) AProxyCollection.getAdImpl(placementId);
        if (banner == null) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
            return;
        }
        // Set only after an implementation is found, so a failed lookup keeps the previous id for
        // hideCurrentDisplayBanner.
        displayBannerPlacementId = placementId;
        banner.showBanner(mBannerConfig, iovmadListener);
    }

    /**
     * Does nothing when no banner has been shown or its implementation is no longer found.
     */
    public void hideCurrentDisplayBanner() {
        if (StringUtil.isEmpty(displayBannerPlacementId)) {
            return;
        }
        AOvmBanner banner = (AOvmBanner) AProxyCollection.getAdImpl(displayBannerPlacementId);
        if (banner == null) {
            return;
        }
        banner.hideBanner();
    }

    /**
     * Unlike the interstitial, native and reward show methods, this one checks neither the
     * foreground nor the full-screen flag.
     */
    public void showRectNativeRefreshAd(String placementId, IOVMADListener iovmadListener) {
        if (iovmadListener == null) {
            ZyLog.showError("OVMManager#showRectNativeRefreshAd IOVMADListener is null.");
            return;
        }
        AOvmNativeRefreshAD banner = (AOvmNativeRefreshAD) AProxyCollection.getAdImpl(placementId);
        if (banner == null) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "OVMManager#showRectNativeRefreshAd banner is null.");
            return;
        }
        banner.show(iovmadListener);
    }


    public void showInterAD(String placementId, IOVMADListener iovmadListener) {
        if (iovmadListener == null) {
            ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            return;
        }
        // Checks run in a fixed order: listener, foreground, full-screen flag, then
        // implementation. The first one that fails decides the error code.
        if (!AppUtil.isRunningForeground(mAct.get())) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD 应用不在前台.");
            return;
        }
        if (isFullScreenADPlaying) {
            iovmadListener.onAdFail(Constants.ERR_CODE_REPEAT, "OVMManager#showInterAD,Another ad is showing.");
            return;
        }
        AOvmInterAD interAd = (AOvmInterAD) AProxyCollection.getAdImpl(placementId);
        if (interAd == null) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD is null.");
            return;
        }
        interAd.showInterAd(iovmadListener);
    }

    /**
     * 展示原生模板广告
     */
    public void showNativeTemplate(String placementId, IOVMADListener listener) {
        if (!AppUtil.isRunningForeground(mAct.get())) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeTemplate 应用不在前台.");
            return;
        }
        if (isFullScreenADPlaying) {
            listener.onAdFail(Constants.ERR_CODE_REPEAT, "OVMManager#showNativeTemplate,Another ad is showing.");
            return;
        }
        AOvmNTemplate at = (AOvmNTemplate) AProxyCollection.getAdImpl(placementId);
        if (at == null) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#ANativeTemplate is null.");
            return;
        }
        at.showNativeTemplateAd(listener);
    }

    /**
     * 展示原生Express广告
     */
    public void showNativeExpress(String placementId, IOVMADListener listener) {
        if (!AppUtil.isRunningForeground(mAct.get())) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeExpress 应用不在前台.");
            return;
        }
        if (isFullScreenADPlaying) {
            listener.onAdFail(Constants.ERR_CODE_REPEAT, "OVMManager#showNativeExpress,Another ad is showing.");
            return;
        }
        AOvmNExpress aOvmNExpress = (AOvmNExpress) AProxyCollection.getAdImpl(placementId);
        if (aOvmNExpress == null) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeExpress is null.");
            return;
        }
        aOvmNExpress.showNativeExpressAd(listener);
    }

    public void showGameRewardAD(String placementId, IOVMADListener listener) {
        if (listener == null) {
            ZyLog.showError("OVMManager#showGameRewardAD listener is null.");
            return;
        }
        if (!AppUtil.isRunningForeground(mAct.get())) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showGameRewardAD 应用不在前台.");
            return;
        }
        if (isFullScreenADPlaying) {
            listener.onAdFail(Constants.ERR_CODE_REPEAT, "OVMManager#showGameRewardAD,Another ad is showing.");
            return;
        }
        AOvmGameReward gameReward = (AOvmGameReward) AProxyCollection.getAdImpl(placementId);
        if (gameReward == null) {
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showGameRewardAD,gameReward is null.");
            return;
        }
        gameReward.showGameRewardAD(listener);
    }

    public boolean isGameVideoADReady() {
        // Readiness is looked up by class rather than placement id; no registered implementation
        // counts as not ready.
        AGameVideoAD gameVideoAD = (AGameVideoAD) AProxyCollection.getAdImpl(AGameVideoAD.class);
        if (gameVideoAD == null) {
            return false;
        }
        return gameVideoAD.isGameAdReady();
    }

    public boolean isGameRewardADReady() {
        AGameRewardAD ad = (AGameRewardAD) AProxyCollection.getAdImpl(AGameRewardAD.class);
        if (ad == null) {
            return false;
        }
        return ad.isGameRewardAdReady();
    }

    public void onDestroy() {
        for (Map.Entry<Object, Object> entry : AProxyCollection.allAds().entrySet()) {
            if (entry.getValue() instanceof ABasicAD) {
                ABasicAD basicAD = (ABasicAD) entry.getValue();
                if (basicAD != null) {
                    basicAD.onDestroy();
                }
            }
        }
    }

    /**
     * 是否命中屏蔽城市
     */
    public boolean isHitCity() {
        // Without a city proxy, no city is blocked.
        if (mCityProxy == null) {
            return false;
        }
        return CityUtil.getInstance().isHitCity(mCityProxy.lockCities());
    }

    public boolean isHitIp() {
        return CityUtil.getInstance().isHitIp();
    }

    /**
     * True when CityUtil reports no SIM card.
     */
    public boolean isNoSimCard() {
        return !(CityUtil.getInstance().hasSimCard());
    }

    /**
     * 保存强制播放广告配置
     */
    public void setPlayForceAD(boolean isPlayForceAD) {
        this.isPlayForceAD = isPlayForceAD;
    }

    /**
     * 当前播放的广告类型
     */
    public boolean isPlayForceAD() {
        return isPlayForceAD;
    }

    public void setAdInitResult(boolean ret) {
        isAdInitialized = ret;
    }

    public boolean getAdInitialized() {
        return isAdInitialized;
    }

    /**
     * 获取初始化模块代理
     */
    public AInit getInitProxy() {
        return mInit;
    }

    public AUser getUserProxy() {
        return mUser;
    }

    public void setFullScreenADPlaying(boolean fullScreenADPlaying) {
        isFullScreenADPlaying = fullScreenADPlaying;
    }

    public long getLimitPlayTimeSeconds() {
        return limitPlayTimeSeconds;
    }

    public void setLimitPlayTimeSeconds(long limitPlayTimeSeconds) {
        this.limitPlayTimeSeconds = limitPlayTimeSeconds;
    }

    public long getLastVideoDisplayTime() {
        return lastVideoDisplayTime;
    }

    /**
     * Resets to now the start time that the controller's interstitial cooldown measures from.
     */
    public void updateLastVideoDisplayTime() {
        lastVideoDisplayTime = AppUtil.now();
    }
}
