/*
 * Reward video ad whose subclasses report whether one can be shown.
 */
package com.evrimex.base.proxy;

/**
 * 游戏激励视频广告
 */
public abstract class AGameRewardAD extends ABasicAD {

    public abstract boolean isGameRewardAdReady();
}
