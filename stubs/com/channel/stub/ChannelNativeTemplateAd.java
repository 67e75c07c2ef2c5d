// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Dialog;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmNTemplate;

/**
 * STAND-IN for the channel SDK's native template interstitial: a dialog with a close control.
 */
public final class ChannelNativeTemplateAd extends AOvmNTemplate {

    private Dialog dialog;

    public ChannelNativeTemplateAd(String pid) {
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
    public void showNativeTemplateAd(IOVMADListener listener) {
        dialog = ChannelAdNetwork.showFullScreen(this, placementId, "原生模板插屏", 0xFF455A64, listener);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        isReady = false;
    }
}
