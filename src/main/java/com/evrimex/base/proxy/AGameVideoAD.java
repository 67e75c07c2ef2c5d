/*
 * Interstitial ad whose subclasses report whether one can be shown.
 */
package com.evrimex.base.proxy;

/**
 * 游戏插屏广告
 */
public abstract class AGameVideoAD extends ABasicAD {

    public abstract boolean isGameAdReady();
}
