/*
 * One factory per interstitial kind (normal, full, native template and native express), each given
 * a placement id.
 */
package com.evrimex.core.ovm.interf;

/**
 * 按方案中的广告位创建插屏广告实例
 */
public interface IInterInstance {

    void addInterNormalInstance(String placementId);

    void addInterFullInstance(String placementId);

    void addInterNativeTemplateInstance(String placementId);

    void addInterNativeExpressInstance(String placementId);
}
