/*
 * One factory per banner kind, each keyed by a placement id.
 */
package com.evrimex.core.ovm.interf;

/**
 * 按方案中的广告位创建 banner 广告实例
 */
public interface IBannerInstance {

    void addBannerNormalInstance(String placementId);

    void addBannerNativeInstance(String placementId);
}
