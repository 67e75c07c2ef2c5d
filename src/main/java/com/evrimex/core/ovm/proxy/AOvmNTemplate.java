package com.evrimex.core.ovm.proxy;

import com.evrimex.base.proxy.ABasicAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base class for a native template interstitial bound to one placement id.
 */
public abstract class AOvmNTemplate extends ABasicAD {
    protected String placementId;

    public AOvmNTemplate(String pid) {
        placementId = pid;
    }

    public abstract void showNativeTemplateAd(IOVMADListener listener);
}
