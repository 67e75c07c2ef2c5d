package com.evrimex.core.ovm.proxy;

import com.evrimex.base.proxy.ABasicAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base class for a native express interstitial bound to one placement id.
 */
public abstract class AOvmNExpress extends ABasicAD {
    protected String placementId;

    public AOvmNExpress(String pid) {
        placementId = pid;
    }

    public abstract void showNativeExpressAd(IOVMADListener listener);
}
