// STAND-IN (stubs/): part of the channel's ad network SDK, which can't be had here; see README.
package com.channel.stub;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.proxy.AOvmSplash;

/**
 * STAND-IN for the channel SDK's splash (normal and native): fills the container, under any
 * bottom banner already there, with the creative and a 跳过 control; it closes on that control or
 * after five seconds.
 */
public final class ChannelSplashAd extends AOvmSplash {

    private static final long SHOW_MILLIS = 5000;

    private View splashView;
    private IOVMADListener listener;
    private final Runnable timeUp = this::close;

    public ChannelSplashAd(String pid) {
        super(pid);
    }

    @Override
    public void loadAndShowSplash(Activity activity, FrameLayout container, IOVMADListener listener) {
        if (!ChannelAdNetwork.canShow(activity, ChannelAdNetwork.creative(placementId) != null, placementId, listener)) {
            return;
        }
        this.listener = listener;
        splashView = ChannelAdNetwork.showInPage(container, 0, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),
                "开屏广告", placementId, "跳过", 0xFF0D47A1, this::close);
        ChannelAdNetwork.shown(listener);
        ChannelAdNetwork.postDelayed(timeUp, SHOW_MILLIS);
    }

    private void close() {
        ChannelAdNetwork.cancel(timeUp);
        ChannelAdNetwork.remove(splashView);
        splashView = null;
        ChannelAdNetwork.closed(listener);
    }

    @Override
    public void onDestroy(Activity activity) {
        ChannelAdNetwork.cancel(timeUp);
        ChannelAdNetwork.remove(splashView);
        splashView = null;
    }
}
