/*
 * Base for banner ad proxies bound to one placement id: subclasses report readiness and show the
 * banner. buildBannerLayoutParams turns a BannerConfig into FrameLayout placement, and hideBanner
 * does nothing unless a subclass overrides it.
 */
package com.evrimex.core.ovm.proxy;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.proxy.ABasicAD;
import com.evrimex.core.ovm.interf.IOVMADListener;

public abstract class AOvmBanner extends ABasicAD {
    protected String placementId;

    public AOvmBanner(String pid) {
        placementId = pid;
    }

    public abstract boolean isBannerAdReady();

    public abstract void showBanner(BannerConfig bannerConfig, IOVMADListener listener);

    /**
     * Size comes straight from the config; the vertical position sets the gravity, and the margins
     * are applied last.
     */
    public FrameLayout.LayoutParams buildBannerLayoutParams(BannerConfig mBannerConfig) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mBannerConfig.getWidth(),
                mBannerConfig.getHeight());

        switch (mBannerConfig.getPosition()) {
            case TOP:
                layoutParams.gravity = Gravity.TOP;
                break;
            case CENTER:
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            // Any other position leaves the new params' default gravity untouched.
            default:
                break;

        }
        // Equal side margins add Gravity.CENTER, which keeps the vertical choice and centres the
        // banner horizontally: TOP gives TOP|CENTER, placing it at the top middle, while margins
        // of 0 and 16 skip this step.
        if (mBannerConfig.getMarginLeft() == mBannerConfig.getMarginRight())
            layoutParams.gravity |= Gravity.CENTER;

        layoutParams.setMargins(mBannerConfig.getMarginLeft(),
                mBannerConfig.getMarginTop(),
                mBannerConfig.getMarginRight(),
                mBannerConfig.getMarginBottom());
        return layoutParams;
    }

    /**
     * Empty by default; subclasses that can remove their view override it.
     */
    public void hideBanner() {

    }

}
