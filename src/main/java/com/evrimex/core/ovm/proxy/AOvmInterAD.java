package com.evrimex.core.ovm.proxy;

import com.evrimex.base.proxy.AGameVideoAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base class for an interstitial ad bound to one placement id.
 */
public abstract class AOvmInterAD extends AGameVideoAD {
    protected String placementId;

    public AOvmInterAD(String pid) {
        placementId = pid;
    }

    public abstract void showInterAd(IOVMADListener listener);
}
