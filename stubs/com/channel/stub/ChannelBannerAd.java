// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.view.View;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmBanner;

/**
 * STAND-IN for the channel SDK's banner (normal and express): a labelled strip with a close
 * control, placed in the config's container as buildBannerLayoutParams says.
 */
public final class ChannelBannerAd extends AOvmBanner {

    private View bannerView;

    public ChannelBannerAd(String pid) {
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
    public boolean isBannerAdReady() {
        return isReady;
    }

    @Override
    public void showBanner(BannerConfig bannerConfig, IOVMADListener listener) {
        hideBanner();
        if (bannerConfig == null) {
            ChannelAdNetwork.fail(listener, ChannelAdNetwork.NO_ACTIVITY, "no banner config for " + placementId);
            return;
        }
        bannerView = ChannelAdNetwork.showInPage(this, bannerConfig.getContainer(), buildBannerLayoutParams(bannerConfig),
                "Banner", placementId, 0xFF00695C, listener);
    }

    @Override
    public void hideBanner() {
        ChannelAdNetwork.remove(bannerView);
        bannerView = null;
    }

    @Override
    public void onDestroy() {
        hideBanner();
        isReady = false;
    }
}
