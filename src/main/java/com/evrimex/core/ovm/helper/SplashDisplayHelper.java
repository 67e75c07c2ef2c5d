/*
 * Runs the splash sequence for one activity: an optional bottom banner, the splash itself and an
 * optional second interstitial after it. Instances are registered first through the add methods.
 * init then binds the activity and container and prepares the second interstitial and the banner,
 * and loadAndShow plays the splash for a placement id. onDestroy releases everything and clears
 * the activity.
 */
package com.evrimex.core.ovm.helper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.Constants;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmBanner;
import com.evrimex.core.ovm.proxy.AOvmInterAD;
import com.evrimex.core.ovm.proxy.AOvmSplash;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏请求和展现广告助手方法
 */
public final class SplashDisplayHelper {
    // SplashDisplayHelper调用时的activity弱引用
    private WeakReference<Activity> activityWeakReference;
    // 开屏广告实例，key为广告位id
    private final Map<String, AOvmSplash> splashInstanceMap = new HashMap<>();
    // 开屏后的二级插屏和底部banner实例
    private AOvmInterAD secInter;
    private AOvmBanner banner;
    // 容器
    private FrameLayout container;
    // 游戏中广告回调
    private IOVMADListener gameCallback;
    // 二级插屏广告回调
    private final IOVMADListener interCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        // Relays the second interstitial's close to the listener that loadAndShow saved.
        // gameCallback stays null if loadAndShow never took the second-interstitial path.
        @Override
        public void onAdClose() {
            if (gameCallback != null) {
                gameCallback.onAdClose();
            }
        }

        @Override
        public void onAdFail(int errCode, String errMsg) {
            if (gameCallback != null) {
                gameCallback.onAdFail(errCode, errMsg);
            }
        }
    };
    // 开屏结束后展示二级插屏
    private final IOVMADListener normalSplashCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {
            // Whether the splash closes or fails, the second interstitial is shown next. On this
            // path the caller hears only close or failure, relayed through interCallback, and
            // never onAdShow.
            showSecondSplashAd();
        }

        @Override
        public void onAdFail(int errCode, String errMsg) {
            showSecondSplashAd();
        }
    };
    private final IOVMADListener bannerListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdFail(int errCode, String errMsg) {
        }
    };

    public static SplashDisplayHelper get() {
        return Single.helper;
    }

    /**
     * 初始化方法
     */
    public void init(Activity activity, FrameLayout container) {
        // Only the first activity is kept, so later calls before onDestroy reuse it. The
        // container, however, is replaced on every call.
        if (this.activityWeakReference == null) {
            this.activityWeakReference = new WeakReference<>(activity);
        }
        this.container = container;
        // The second interstitial and the banner are prepared here only if they were added before
        // init. Instances added afterwards are not reached by this call.
        if (this.secInter != null) {
            this.secInter.init(activity);
            this.secInter.load();
        }
        if (this.banner != null) {
            this.banner.init(activity);
        }
    }

    /**
     * 添加开屏二级插屏广告实例
     *
     * @param secInter 二级插屏实例对象
     */
    public void addSplashSecondInterInstance(AOvmInterAD secInter) {
        this.secInter = secInter;
    }

    /**
     * 添加开屏banner广告实例
     *
     * @param banner banner广告实例对象
     */
    public void addSplashBannerInstance(AOvmBanner banner) {
        this.banner = banner;
    }

    /**
     * 添加开屏广告实例
     * key: 广告位id
     * value: AOvmSplash 开屏广告实例对象
     *
     * @param placementId 广告位id
     * @param splash      开屏广告实例
     */
    public void addSplashInstance(String placementId, AOvmSplash splash) {
        // The first instance registered for a placement id wins, and a later one with the same id
        // is ignored.
        if (this.splashInstanceMap.containsKey(placementId)) return;
        this.splashInstanceMap.put(placementId, splash);
    }

    /**
     * 依据广告位id加载并展示开屏广告
     *
     * @param placementId 广告位id
     */
    public void loadAndShow(String placementId, IOVMADListener listener) {
        if (listener == null) {
            ZyLog.showError("SplashDisplayHelper#loadAndShow listener is null");
            return;
        }
        AOvmSplash ad = this.splashInstanceMap.get(placementId);
        if (ad == null) {
            listener.onAdFail(Constants.ERR_CODE, "SplashDisplayHelper#loadAndShow splash is null.");
            return;
        }
        // 在底部显示开屏banner
        if (this.banner != null) {
            BannerConfig config = new BannerConfig(this.activityWeakReference.get(), this.container);
            config.setBannerPosition(BannerConfig.BannerPosition.BOTTOM);
            // Before the splash starts, the banner is placed at the bottom of the same container
            // at 310 by 50. Its callbacks go to bannerListener, which does nothing with them.
            config.setBannerSize(310, 50);
            this.banner.showBanner(config, bannerListener);
        }
        // When a second interstitial is registered, the caller's listener is parked in
        // gameCallback and the splash reports to normalSplashCallback. Otherwise the splash
        // reports straight to the caller.
        if (this.secInter != null) {
            this.gameCallback = listener;
            ad.loadAndShowSplash(this.activityWeakReference.get(), this.container, this.normalSplashCallback);
        } else {
            ad.loadAndShowSplash(this.activityWeakReference.get(), this.container, listener);
        }
    }

    /**
     * 当窗口焦点发生改变时，
     * 转发给所有开屏广告实例
     *
     * @param hasFocus 窗口是否聚焦
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!this.splashInstanceMap.isEmpty()) {
            for (Map.Entry<String, AOvmSplash> entry : this.splashInstanceMap.entrySet()) {
                entry.getValue().onWindowFocusChanged(hasFocus);
            }
        }
    }

    public void onDestroy() {
        // The second interstitial and the banner are destroyed and dropped even when no activity
        // is bound. The splash instances need the activity, so they are skipped if init never ran.
        // Clearing the reference at the end lets the next init bind a new activity.
        if (this.secInter != null) {
            this.secInter.onDestroy();
            this.secInter = null;
        }
        if (this.banner != null) {
            this.banner.onDestroy();
            this.banner = null;
        }
        if (this.activityWeakReference == null) return;
        if (!this.splashInstanceMap.isEmpty()) {
            for (Map.Entry<String, AOvmSplash> entry : this.splashInstanceMap.entrySet()) {
                entry.getValue().onDestroy(this.activityWeakReference.get());
            }
        }
        this.activityWeakReference = null;
    }

    private static final class Single {
        private static final SplashDisplayHelper helper = new SplashDisplayHelper();
    }

    private void showSecondSplashAd() {
        // Posts the show call to the bound activity's UI thread, and interCallback relays the
        // interstitial's close or failure.
        this.activityWeakReference.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secInter.showInterAd(interCallback);
            }
        });
    }
}
