/*
 * Success names the unlocked item; failure gives a code and message.
 */
package com.evrimex.base.interf.listener;

/**
 * 看广告解锁游戏物品的结果回调
 */
public interface IUnlockRewardListener {

    void onUnlockReward(String gameItemId);

    void onUnlockFailed(int code, String msg);
}
