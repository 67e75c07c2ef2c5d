/*
 * Adds two things to the ad base: a stored banner config, and a helper that turns a BannerConfig
 * into FrameLayout layout params for a refreshable banner.
 */
package com.evrimex.base.proxy;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.evrimex.base.data.BannerConfig;

/**
 * 可刷新banner的公共处理。
 */
public abstract class ANatiVeRefreshAD extends ABasicAD {

    protected BannerConfig mLpConfig;

    /**
     * 保存本地广告位置参数
     *
     * @param mLpConfig 广告位信息
     */
    public void saveNativeBannerConfig(BannerConfig mLpConfig) {
        this.mLpConfig = mLpConfig;
    }


    /**
     * 解析并且构建BANNER的布局信息配置
     *
     * @param mBannerConfig 游戏给予的BANNER配置
     * @return LayoutParams
     */
    public FrameLayout.LayoutParams buildBannerLayoutParams(BannerConfig mBannerConfig) {
        //添加广告到FrameLayout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mBannerConfig.getWidth(), mBannerConfig.getHeight());
        // The position sets the vertical gravity; a position not listed here keeps the gravity the
        // constructor set.
        switch (mBannerConfig.getPosition()) {
            case TOP:
                params.gravity = Gravity.TOP;
                break;
            case CENTER:
                params.gravity = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
                params.gravity = Gravity.BOTTOM;
                break;
        }
        // Equal left and right margins add horizontal centring and keep the vertical choice: TOP
        // 0x30 | CENTER 0x11 gives 0x31, which is top-aligned and centred horizontally. Two zero
        // margins count as equal.
        if (mBannerConfig.getMarginLeft() == mBannerConfig.getMarginRight()) {
            params.gravity |= Gravity.CENTER;
        }
        params.setMargins(mBannerConfig.getMarginLeft(),
                mBannerConfig.getMarginTop(),
                mBannerConfig.getMarginRight(),
                mBannerConfig.getMarginBottom());
        return params;
    }

}
