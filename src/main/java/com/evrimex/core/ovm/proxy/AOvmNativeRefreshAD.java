package com.evrimex.core.ovm.proxy;

import com.evrimex.base.proxy.ANatiVeRefreshAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base class for a self-refreshing native ad bound to one placement id; it is shown where the
 * saved BannerConfig says.
 */
public abstract class AOvmNativeRefreshAD extends ANatiVeRefreshAD {
    protected String placementId;

    public AOvmNativeRefreshAD(String pid) {
        placementId = pid;
    }

    public abstract void show(IOVMADListener listener);
}
