// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Dialog;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmNExpress;

/**
 * STAND-IN for the channel SDK's native express interstitial: a dialog with a close control.
 */
public final class ChannelNativeExpressAd extends AOvmNExpress {

    private Dialog dialog;

    public ChannelNativeExpressAd(String pid) {
        super(pid);
    }

    @Override
    public void initSelf() {
        isFullScreenDisplay = true;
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
    public void showNativeExpressAd(IOVMADListener listener) {
        dialog = ChannelAdNetwork.showFullScreen(this, placementId, "原生自渲染插屏", 0xFF546E7A, listener);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        isReady = false;
    }
}
