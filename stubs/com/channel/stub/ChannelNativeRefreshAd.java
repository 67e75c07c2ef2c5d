// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.view.View;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmNativeRefreshAD;

/**
 * STAND-IN for the channel SDK's self-refreshing native ad: a labelled box with a close control in
 * the saved config's container; each show replaces the last one.
 */
public final class ChannelNativeRefreshAd extends AOvmNativeRefreshAD {

    private View adView;

    public ChannelNativeRefreshAd(String pid) {
        super(pid);
    }

    @Override
    public void initSelf() {
        isFullScreenDisplay = false;
    }

    @Override
    public void load() {
        realLoad();
    }

    @Override
    public void realLoad() {
        isReady = ChannelAdNetwork.creative(placementId) != null;
    }

    @Override
    public void show(IOVMADListener listener) {
        ChannelAdNetwork.remove(adView);
        if (mLpConfig == null) {
            ChannelAdNetwork.fail(listener, ChannelAdNetwork.NO_ACTIVITY, "no config saved for " + placementId);
            return;
        }
        adView = ChannelAdNetwork.showInPage(this, mLpConfig.getContainer(), buildBannerLayoutParams(mLpConfig),
                "原生广告", placementId, 0xFF2E7D32, listener);
    }

    @Override
    public void onDestroy() {
        ChannelAdNetwork.remove(adView);
        isReady = false;
    }
}
