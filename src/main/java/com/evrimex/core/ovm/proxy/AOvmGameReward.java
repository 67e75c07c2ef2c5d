package com.evrimex.core.ovm.proxy;

import com.evrimex.base.proxy.AGameRewardAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base class for a reward video ad bound to one placement id.
 */
public abstract class AOvmGameReward extends AGameRewardAD {
    protected String placementId;

    public AOvmGameReward(String pid) {
        placementId = pid;
    }

    public abstract void showGameRewardAD(IOVMADListener listener);

    /**
     * Shows the ad with no caller waiting for its result.
     */
    public abstract void fastShowAd();
}
