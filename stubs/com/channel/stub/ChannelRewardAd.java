// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Dialog;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmGameReward;

/**
 * STAND-IN for the channel SDK's reward video: a dialog with a close control; closing it counts
 * as watched.
 */
public final class ChannelRewardAd extends AOvmGameReward {

    private Dialog dialog;

    public ChannelRewardAd(String pid) {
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
    public boolean isGameRewardAdReady() {
        return isReady;
    }

    @Override
    public void showGameRewardAD(IOVMADListener listener) {
        dialog = ChannelAdNetwork.showFullScreen(this, placementId, "激励视频", 0xFF4A148C, listener);
    }

    @Override
    public void fastShowAd() {
        showGameRewardAD(null);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        isReady = false;
    }
}
