/*
 * Single factory that adds a reward ad for a placement id.
 */
package com.evrimex.core.ovm.interf;

/**
 * 按方案中的广告位创建激励视频广告实例
 */
public interface IRewardInstance {

    void addRewardInstance(String placementId);
}
