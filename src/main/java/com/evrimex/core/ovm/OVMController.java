/*
 * Acts as the single entry point the game calls for ads, login, exit and analytics, mostly passing
 * work on to OVMManager and the strategy and logic singletons. applicationInit must run first in
 * the main process, because it makes OVMManager load the proxies that activityInit, gameInit,
 * login and userExit read. gameInit then stores the game activity, loads ads, starts the logic
 * modules and logs in. The stored activity is later used by the login dialog, exit and event
 * reporting. A main-thread handler drives a banner cycle: message 1 shows a banner 30 seconds
 * after gameInit and again 30 seconds after each banner closes.
 */
package com.evrimex.core.ovm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evrimex.base.data.BannerConfig;
import com.evrimex.base.data.Constants;
import com.evrimex.base.data.UMengSDK;
import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.interf.listener.IUnlockRewardListener;
import com.evrimex.base.interf.normal.IExitListener;
import com.evrimex.base.interf.normal.IInitListener;
import com.evrimex.base.interf.normal.ILoginListener;
import com.evrimex.base.util.common.AppUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.data.CityUtil;
import com.evrimex.base.view.dialog.ZyCommonDialog;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.logic.BannerStrategy;
import com.evrimex.core.ovm.logic.ForceInterAdLogic;
import com.evrimex.core.ovm.logic.ForceRewardAdLogic;
import com.evrimex.core.ovm.logic.HotLaunchLogic;
import com.evrimex.core.ovm.logic.InterAdStrategy;
import com.evrimex.core.ovm.logic.NativeRefreshAdLogic;
import com.evrimex.core.ovm.logic.NetLogic;
import com.evrimex.core.ovm.logic.RewardAdStrategy;
import com.evrimex.core.ovm.logic.UnlockRewardLogic;
import com.evrimex.core.ovm.model.ServerAdConfig;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * <p>OVMADSDK对外交互和控制模块</p>
 */
public final class OVMController {
    /**
     * Holder class: the controller is created on the first call to get(), and class loading makes
     * that creation happen once.
     */
    private static final class SingleTon {
        private static final OVMController controller = new OVMController();
    }
    public static OVMController get() {
        return SingleTon.controller;
    }

    private HotLaunchLogic hotLaunchLogic;//热启动逻辑处理类
    private Context hotLaunchContext;//注册热启动接收者的 Application Context
    private WeakReference<Activity> mActivity;
    /**
     * Bound to the main looper, so showBanner runs on the UI thread whichever thread posted
     * message 1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showBanner();
            }
        }
    };

    public void applicationInit(Application application) {
        // Application.onCreate runs in every process of the app. Comparing the process name with
        // the package name limits this setup, including the receiver registration, to the main
        // process.
        if (AppUtil.getCurrentProcessName(application.getApplicationContext()).equals(application.getPackageName())) {
            OVMManager.get().initApplication(application);
            ServerAdConfig.request(application.getApplicationContext());
            CityUtil.getInstance().getPlayerCity(application.getApplicationContext());
            registerHotLaunch(application);
        }
    }

    public void activityInit(Activity activity, IInitListener initListener) {
        if (OVMManager.get().getInitProxy() != null) {
            OVMManager.get().getInitProxy().activityInit(activity, initListener);
        }
    }

    public void gameInit(Activity activity) {
        // A new game activity replaces the kept one, so login and events use the current one.
        if (mActivity == null || mActivity.get() != activity) {
            mActivity = new WeakReference<>(activity);
        }
        if (OVMManager.get().getInitProxy() != null) {
            OVMManager.get().getInitProxy().gameActivityInit(activity, null);
        }
        // Uses the stored reference, which after the check above holds this same activity.
        OVMManager.get().initAndLoadAd(mActivity.get());
        startBannerLogic();
        UnlockRewardLogic.getInstance().init(activity);
        ForceInterAdLogic.getInstance().init();
        ForceRewardAdLogic.getInstance().init();
        NetLogic.get().init(activity);
        // Login comes last, after ads and the logic modules are set up for this activity.
        login();
    }

    /**
     * 注册热启动广告Logic处理类
     */
    private void registerHotLaunch(Application application) {
        if (hotLaunchLogic == null) {
            hotLaunchLogic = new HotLaunchLogic();
        }
        hotLaunchContext = application.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrimex.core.foreground");
        intentFilter.addAction("com.evrimex.core.background");
        //动态注册广播接收者
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.getApplicationContext().registerReceiver(hotLaunchLogic, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.getApplicationContext().registerReceiver(hotLaunchLogic, intentFilter);
        }
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, for example on a second onDestroy. That exception is swallowed here.
     */
    private void unregisterHotLaunch() {
        if (hotLaunchLogic != null) {
            try {
                // 接收者注册在 Application Context 上，需在同一 Context 上注销
                hotLaunchContext.unregisterReceiver(hotLaunchLogic);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A failed login is handled on the UI thread through runOnUiThread, because showing the dialog
     * is view work; a successful login does nothing further.
     */
    private void login() {
        if (OVMManager.get().getUserProxy() != null) {
            OVMManager.get().getUserProxy().login(mActivity.get(), new ILoginListener() {
                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFailed(int code, String message) {
                    ZyLog.showLog("OVMController#login failed code:" + code + ";msg:" + message);
                    mActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoginFailedDialog();
                        }
                    });
                }
            });
        } else {
            ZyLog.showLog("OVMController#login proxy is null.");
        }
    }

    /**
     * The cancel button finishes the activity and ends the process. The OK button calls login
     * again, so each new failure opens this dialog again.
     */
    private void showLoginFailedDialog() {
        ZyCommonDialog.Builder builder = new ZyCommonDialog.Builder(mActivity.get());
        builder.setCancelButton("退出游戏", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //这里点击退出按钮，直接结束游戏即可
                mActivity.get().finish();
                System.exit(0);//确保退出成功
            }
        });

        builder.setOkButton("重新登录", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                login();
            }
        });
        builder.setText("您的游戏账号登录失败，无法继续游玩，请检查网络后重试。");
        builder.setTitle("温馨提示");
        builder.create().show();
    }

    /**
     * Without a user proxy the listener still gets an answer: onExitCancel.
     */
    public void userExit(IExitListener listener) {
        if (OVMManager.get().getUserProxy() != null) {
            OVMManager.get().getUserProxy().exit(mActivity.get(), listener);
        } else {
            ZyLog.showLog("OVMController#exit proxy is null.");
            listener.onExitCancel();
        }
    }

    private void startBannerLogic() {
        // mHandler handles message 1 by calling showBanner after 30,000 ms.
        mHandler.sendEmptyMessageDelayed(1, 30000);
    }

    public void saveBannerConfig(BannerConfig bannerConfig) {
        OVMManager.get().saveBannerConfig(bannerConfig);
    }

    public void showBanner() {
        BannerStrategy.strategy().start(bannerCallback);
    }

    private final IOVMADListener bannerCallback = new IOVMADListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClose() {
            // Schedules the next banner 30 seconds after this one closes. onAdFail does not
            // reschedule, so a failed banner ends the cycle.
            mHandler.sendEmptyMessageDelayed(1, 30000);
        }

        @Override
        public void onAdFail(int code, String message) {
            ZyLog.showError("OVMController#bannerCallback onAdFail code：" + code + ";msg:" + message);
        }
    };

    /**
     * Same as saveBannerConfig followed by showBanner.
     */
    public void showBannerWithConfig(BannerConfig config) {
        OVMManager.get().saveBannerConfig(config);
        BannerStrategy.strategy().start(bannerCallback);
    }

    public void hideBanner() {
        OVMManager.get().hideCurrentDisplayBanner();
    }

    public void saveNativeRefreshAdConfig(BannerConfig bannerConfig) {
        new NativeRefreshAdLogic().saveSmallAdConfig(bannerConfig);
    }

    public boolean isGameVideoADReady() {
        return OVMManager.get().isGameVideoADReady();
    }

    /**
     * While isInterAdLimited reports a cooldown, fails at once with "InterAd is cooling" without
     * reaching the strategy.
     */
    public void showInterAD(String strategy, IOVMADListener iovmadListener) {
        if (isInterAdLimited()) {
            iovmadListener.onAdFail(Constants.ERR_CODE, "InterAd is cooling");
            return;
        }
        OVMManager.get().setPlayForceAD(false); //标识实际播放广告为主动广告
        InterAdStrategy.get().startInterAdStrategy(strategy, iovmadListener);
    }

    public boolean isGameRewardADReady() {
        return OVMManager.get().isGameRewardADReady();
    }

    public void showAdReward(String strategy, IOVMADListener iovmadListener) {
        OVMManager.get().setPlayForceAD(false); //标识实际播放广告为主动广告
        RewardAdStrategy.get().start(strategy, iovmadListener);
    }

    public void playADAndUnlockReward(String gameItemId, int unlockTotalNum, IUnlockRewardListener listener) {
        UnlockRewardLogic.getInstance().startUnlockRewardLogic(gameItemId, unlockTotalNum, listener);
    }

    /**
     * Events, onResume and onPause all pass on the activity stored by gameInit.
     */
    public void submitEvent(String eventName, Map<String, Object> eventValue) {
        UMengSDK.sdk().customEvent(mActivity.get(), eventName, eventValue);
    }

    public void onResume() {
        UMengSDK.sdk().onResume(mActivity.get());
    }

    public void onPause() {
        UMengSDK.sdk().onPause(mActivity.get());
    }

    /**
     * Tears down ads, the hot launch receiver and the network logic; the singleton itself stays.
     */
    public void onDestroy() {
        OVMManager.get().onDestroy();
        unregisterHotLaunch();
        NetLogic.get().onDestroy();
    }

    /**
     * A limit of 20 seconds or less, including the default 0, disables the cooldown. Otherwise the
     * whole seconds elapsed since the last video display, with timestamps treated as milliseconds,
     * must reach the limit. Example: limit 60 and last display 45,500 ms ago gives 45 < 60, so
     * limited; at 60,000 ms it gives 60, not limited.
     */
    private boolean isInterAdLimited() {
        long limitPlayTimeSeconds = OVMManager.get().getLimitPlayTimeSeconds();
        //限制时间不超过20秒时不做频次限制
        if (limitPlayTimeSeconds <= 20) {
            return false;
        }
        return (AppUtil.now() - OVMManager.get().getLastVideoDisplayTime()) / 1000 < limitPlayTimeSeconds;
    }
}
