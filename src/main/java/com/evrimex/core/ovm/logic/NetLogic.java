/*
 * Watches connectivity after the game starts and shows escalating dialogs while the network stays
 * down. init keeps a weak reference to the activity and registers a network callback 15 seconds
 * later; a loss that AppUtil confirms posts the first dialog to the main thread, and a regained
 * network cancels pending checks and resets the stage. tipCount tracks the stage: acknowledging
 * the first dialog schedules a check 30 seconds later that shows a second dialog, and
 * acknowledging that one schedules a 15-second check for a third, whose button acts only once the
 * network is back and then plays the first game reward ad found. A region lock match suppresses
 * every dialog. init must run first, since the handler and the activity reference are created
 * there.
 */
package com.evrimex.core.ovm.logic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.proxy.AProxyCollection;
import com.evrimex.base.util.common.AppUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.view.dialog.ZyCommonDialog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.proxy.AOvmGameReward;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class NetLogic {
    private static final long MIN_INTERVAL_TIME = 60 * 1000;

    private static final long SECOND_INTERVAL_TIME_30 = 30 * 1000;

    private static final long SECOND_INTERVAL_TIME_15 = 15 * 1000;

    /**
     * Created in init; it stays null until then, which onDestroy checks for.
     */
    private Handler handler;

    /**
     * Weak so the singleton does not keep the activity alive; get() can return null once the
     * activity is collected.
     */
    private WeakReference<Activity> runningActivityRefer;

    /**
     * 0 means no dialog acknowledged yet, 1 the first and 2 the second; interval only acts on 1
     * and 2.
     */
    private int tipCount = 0;

    private ZyCommonDialog dialog;

    private boolean isLostNet = false;

    public static NetLogic get() {
        return Single.logic;
    }

    public void init(Activity context) {
        this.runningActivityRefer = new WeakReference<>(context);
        handler = new Handler(Looper.getMainLooper());
        // Listening starts only 15 seconds after init.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerNetworkChangeListener();
            }
        }, SECOND_INTERVAL_TIME_15);
    }

    private void registerNetworkChangeListener() {
        ConnectivityManager connectivityManager = (ConnectivityManager) runningActivityRefer.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        // Only networks that offer internet capability trigger the callbacks.
        requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest networkRequest = requestBuilder.build();
        connectivityManager.registerNetworkCallback(networkRequest, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ZyLog.showLog("网络onAvailable");
                // Callbacks arrive on the connectivity thread; the prompts and their state live on
                // the main thread.
                handler.post(NetLogic.this::hasNetLogic);
            }

            @Override
            public void onLost(Network network) {
                ZyLog.showLog("onLost");
                // onLost fires per network, so a loss is ignored when another network still
                // provides connectivity.
                if (AppUtil.isNetworkAvailable(runningActivityRefer.get())) {
                    return;
                }
                isLostNet = true;
                // Posted so that dialog work and tipCount changes happen on the main thread.
                handler.post(NetLogic.this::noNetLogic);
            }
        });
    }

    /**
     * Cancels pending checks and resets the stage so the next loss starts again at the first
     * dialog; a dialog already open stays on screen.
     */
    private void hasNetLogic() {
        onDestroy();
        tipCount = 0;
    }

    private void noNetLogic() {
        if (!OVMManager.get().isHitCity() && !OVMManager.get().isHitIp() && !OVMManager.get().isNoSimCard()) {
            showTip("我知道了",
                    "游戏网络异常，请检查网络连接。",
                    true, new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // After the first acknowledgement the stage moves to 1 and the network
                            // is checked again in 30 seconds.
                            tipCount = 1;
                            postDelay30Seconds();
                        }
                    });
        } else {
            ZyLog.showLog("命中锁区，不弹窗提示");
        }
    }

    /**
     * Each call queues another run of interval, and onDestroy removes all pending runs.
     */
    public void postDelay30Seconds() {
        handler.postDelayed(interval, SECOND_INTERVAL_TIME_30);
    }

    public void postDelay15Seconds() {
        handler.postDelayed(interval, SECOND_INTERVAL_TIME_15);
    }

    /**
     * Shows only the first AOvmGameReward found; when several are registered, the map's iteration
     * order decides which one.
     */
    private void showGameReward() {
        Map<Object, Object> allAds = AProxyCollection.allAds();
        for (Map.Entry<Object, Object> entry : allAds.entrySet()) {
            if (entry.getValue() instanceof AOvmGameReward) {
                AOvmGameReward value = (AOvmGameReward) entry.getValue();
                value.fastShowAd();
                break;
            }
        }
    }

    private void showTip(String btnText, String tipStr, boolean closeDialog, SingleClickListener clickListener) {
        try {
            // Only one dialog is kept at a time; any earlier one is dismissed before the new one
            // is built.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            ZyCommonDialog.Builder dialogBuilder = new ZyCommonDialog.Builder(runningActivityRefer.get());
            dialog = dialogBuilder.setOkButton(btnText, clickListener)
                    .setText(tipStr)
                    .setCloseDialog(closeDialog)
                    .create();
            dialog.show();
        } catch (Exception e) {
            ZyLog.showException("显示网络对话框失败", e);
        }
    }

    private final Runnable interval = new Runnable() {
        @Override
        public void run() {
            // Each check re-tests the network; a restored connection or a region lock match ends
            // the chain without a dialog.
            boolean isSuccess = AppUtil.isNetworkAvailable(runningActivityRefer.get());
            if (isSuccess || (OVMManager.get().isHitCity() || OVMManager.get().isHitIp() || OVMManager.get().isNoSimCard())) {
                return;
            }
            // At stage 0 a check shows nothing.
            if (tipCount == 1) {
                showTip("我知道了",
                        "游戏网络异常，请检查网络连接。",
                        true, new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                tipCount = 2;
                                postDelay15Seconds();
                            }
                        });
            } else if (tipCount == 2) {
                // The final stage passes false for closeDialog, unlike the two earlier dialogs.
                showTip("已连接网络",
                        "游戏网络异常，需要连接网络才能继续游玩哟 (*^_^*)",
                        false, new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // The button does nothing until connectivity is back, so the
                                // dialog stays open while offline.
                                boolean isSuccess = AppUtil.isNetworkAvailable(runningActivityRefer.get());
                                if (!isSuccess) {
                                    return;
                                }
                                dialog.dismiss();
                                showGameReward();
                            }
                        });
            }
        }
    };

    /**
     * Removes only pending interval runs; the network callback and any open dialog are not
     * affected.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(interval);
        }
    }

    /**
     * Holder class: the single instance is created on first get() through class initialization.
     */
    private static final class Single {
        private static final NetLogic logic = new NetLogic();
    }
}
