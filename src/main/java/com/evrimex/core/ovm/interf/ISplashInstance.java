/*
 * Four factories keyed by placement id: two splash kinds, then the follow-up interstitial and
 * banner.
 */
package com.evrimex.core.ovm.interf;

/**
 * 按方案中的广告位创建开屏广告实例，以及开屏后的二级插屏和底部 banner
 */
public interface ISplashInstance {

    void addSplashNormalInstance(String placementId);

    void addSplashNativeInstance(String placementId);

    void addSplashSecInterInstance(String placementId);

    void addSplashBannerInstance(String placementId);
}
