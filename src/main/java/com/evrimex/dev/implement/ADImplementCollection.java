/*
 * Builds the channel layer of the ad proxy. The constructor registers the init, account and
 * city-lock implementations. The init implementation then reads placement ids from the channel
 * arguments of the SDK properties and registers one channel ad object for each configured default
 * placement. The add methods below create the ad object for each ad kind: interstitial, banner and
 * reward objects go into this collection's per-placement registry through addAdImpl, while splash
 * objects go to the shared splash display helper. activityInit and gameActivityInit pass this
 * collection to the instance helpers and then report completion to the listener.
 */
package com.evrimex.dev.implement;

import android.app.Activity;
import android.app.Application;

import com.channel.stub.ChannelAccount;
import com.channel.stub.ChannelBannerAd;
import com.channel.stub.ChannelInterAd;
import com.channel.stub.ChannelNativeExpressAd;
import com.channel.stub.ChannelNativeRefreshAd;
import com.channel.stub.ChannelNativeTemplateAd;
import com.channel.stub.ChannelRewardAd;
import com.channel.stub.ChannelSplashAd;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.interf.normal.IInitListener;
import com.evrimex.base.proxy.AGameRewardAD;
import com.evrimex.base.proxy.AGameVideoAD;
import com.evrimex.base.proxy.AInit;
import com.evrimex.base.proxy.ALockCity;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.proxy.AUser;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.core.ovm.helper.BannerInstanceHelper;
import com.evrimex.core.ovm.helper.InterInstanceHelper;
import com.evrimex.core.ovm.helper.RewardInstanceHelper;
import com.evrimex.core.ovm.helper.SplashDisplayHelper;
import com.evrimex.core.ovm.helper.SplashInstanceHelper;
import com.evrimex.core.ovm.interf.IBannerInstance;
import com.evrimex.core.ovm.interf.IInterInstance;
import com.evrimex.core.ovm.interf.IRewardInstance;
import com.evrimex.core.ovm.interf.ISplashInstance;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道层：注册初始化、账号、城市屏蔽的实现，并按广告位创建渠道广告实例
 */
public final class ADImplementCollection extends AProxyCollection
        implements IInterInstance, IBannerInstance, IRewardInstance, ISplashInstance {

    /**
     * Each function implementation is keyed by its abstract base class: AInit, AUser or ALockCity.
     */
    public ADImplementCollection() {
        addFuncImpl(AInit.class, new ChannelInit());
        addFuncImpl(AUser.class, new ChannelAccount());
        addFuncImpl(ALockCity.class, new ChannelLockCity());
    }

    private final class ChannelInit extends AInit {

        /**
         * 为渠道参数中的每个默认广告位注册广告；默认插屏和激励另按类型注册，供就绪查询使用
         */
        @Override
        public void applicationInit(Application application) {
            // If the properties or the channel arguments are absent, the method returns before any
            // placement is registered.
            SdkProperties properties = SdkConfig.get().properties();
            JSONObject args = properties == null ? null : properties.getChannelArgs();
            if (args == null) {
                return;
            }
            // optString gives an empty string for an absent key, so the notEmpty check skips each
            // pos_ entry that is not configured.
            String splash = args.optString("pos_splash");
            if (StringUtil.notEmpty(splash)) {
                addSplashNormalInstance(splash);
            }
            String inter = args.optString("pos_inter");
            if (StringUtil.notEmpty(inter)) {
                addInterNormalInstance(inter);
                // getAdImpl looks up the ChannelInterAd registered on the line above, so the same
                // object is reachable both by its placement id and by the AGameVideoAD class key.
                addAdImpl(AGameVideoAD.class, getAdImpl(inter));
            }
            String reward = args.optString("pos_reward");
            if (StringUtil.notEmpty(reward)) {
                addRewardInstance(reward);
                // In the same way, the reward object is also registered under the AGameRewardAD
                // class key.
                addAdImpl(AGameRewardAD.class, getAdImpl(reward));
            }
            String banner = args.optString("pos_banner");
            if (StringUtil.notEmpty(banner)) {
                addBannerNormalInstance(banner);
            }
            String refresh = args.optString("pos_refresh");
            if (StringUtil.notEmpty(refresh)) {
                // The refresh placement is registered directly here with a ChannelNativeRefreshAd,
                // rather than through one of the add methods below.
                addAdImpl(refresh, new ChannelNativeRefreshAd(refresh));
            }
        }

        @Override
        public void activityInit(Activity activity, IInitListener initListener) {
            // Passes this collection, which implements ISplashInstance, to the splash helper
            // before reporting that init is done.
            SplashInstanceHelper.generate(ADImplementCollection.this);
            initListener.onInitFinish();
        }

        @Override
        public void gameActivityInit(Activity activity, IInitListener initListener) {
            // The interstitial, banner and reward helpers each receive this collection, which
            // implements their instance interfaces. The listener is told only after all three
            // return, and a null listener is allowed here.
            InterInstanceHelper.generate(ADImplementCollection.this);
            BannerInstanceHelper.generate(ADImplementCollection.this);
            RewardInstanceHelper.generate(ADImplementCollection.this);
            if (initListener != null) {
                initListener.onInitFinish();
            }
        }
    }

    /**
     * The class is static because it needs no outer state: the cities come straight from the SDK
     * properties, and an empty list stands in for absent properties.
     */
    private static final class ChannelLockCity extends ALockCity {
        @Override
        public List<String> lockCities() {
            SdkProperties properties = SdkConfig.get().properties();
            return properties == null ? new ArrayList<>() : properties.getLockCities();
        }
    }

    /**
     * Normal and full-screen interstitials both map to a ChannelInterAd keyed by the placement id.
     */
    @Override
    public void addInterNormalInstance(String placementId) {
        addAdImpl(placementId, new ChannelInterAd(placementId));
    }

    @Override
    public void addInterFullInstance(String placementId) {
        addAdImpl(placementId, new ChannelInterAd(placementId));
    }

    @Override
    public void addInterNativeTemplateInstance(String placementId) {
        addAdImpl(placementId, new ChannelNativeTemplateAd(placementId));
    }

    @Override
    public void addInterNativeExpressInstance(String placementId) {
        addAdImpl(placementId, new ChannelNativeExpressAd(placementId));
    }

    /**
     * Normal and native banners likewise share ChannelBannerAd.
     */
    @Override
    public void addBannerNormalInstance(String placementId) {
        addAdImpl(placementId, new ChannelBannerAd(placementId));
    }

    @Override
    public void addBannerNativeInstance(String placementId) {
        addAdImpl(placementId, new ChannelBannerAd(placementId));
    }

    @Override
    public void addRewardInstance(String placementId) {
        addAdImpl(placementId, new ChannelRewardAd(placementId));
    }

    @Override
    public void addSplashNormalInstance(String placementId) {
        // Splash ads bypass addAdImpl and are stored by the splash display helper under their
        // placement id; normal and native splash use the same ChannelSplashAd.
        SplashDisplayHelper.get().addSplashInstance(placementId, new ChannelSplashAd(placementId));
    }

    @Override
    public void addSplashNativeInstance(String placementId) {
        SplashDisplayHelper.get().addSplashInstance(placementId, new ChannelSplashAd(placementId));
    }

    @Override
    public void addSplashSecInterInstance(String placementId) {
        // The second interstitial and the splash banner are handed to the helper without their
        // placement id as a key.
        SplashDisplayHelper.get().addSplashSecondInterInstance(new ChannelInterAd(placementId));
    }

    @Override
    public void addSplashBannerInstance(String placementId) {
        SplashDisplayHelper.get().addSplashBannerInstance(new ChannelBannerAd(placementId));
    }
}
