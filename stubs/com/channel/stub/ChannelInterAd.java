// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Dialog;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmInterAD;

/**
 * STAND-IN for the channel SDK's interstitial (normal and full-screen): a dialog with a close
 * control.
 */
public final class ChannelInterAd extends AOvmInterAD {

    private Dialog dialog;

    public ChannelInterAd(String pid) {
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
    public boolean isGameAdReady() {
        return isReady;
    }

    @Override
    public void showInterAd(IOVMADListener listener) {
        dialog = ChannelAdNetwork.showFullScreen(this, placementId, "插屏广告", 0xFF37474F, listener);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        isReady = false;
    }
}
