// STAND-IN (stubs/): the channel's account service, which can't be had here; see README.
package com.channel.stub;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrimex.base.interf.normal.IExitListener;
import com.evrimex.base.interf.normal.ILoginListener;
import com.evrimex.base.proxy.AUser;
import com.evrimex.base.util.common.AppUtil;

/**
 * STAND-IN for the channel's account service: login succeeds when the network is up and fails
 * otherwise (answered later on the main looper); exit asks with a plain dialog.
 */
public final class ChannelAccount extends AUser {

    public static final int LOGIN_NO_NETWORK = 50001;

    @Override
    public void login(Activity mActivity, ILoginListener loginListener) {
        boolean online = AppUtil.isNetworkAvailable(mActivity);
        ChannelAdNetwork.post(() -> {
            if (online) {
                loginListener.onLoginSuccess();
            } else {
                loginListener.onLoginFailed(LOGIN_NO_NETWORK, "network unavailable");
            }
        });
    }

    @Override
    public void exit(Activity mActivity, IExitListener exitListener) {
        new AlertDialog.Builder(mActivity)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", (dialog, which) -> exitListener.onExitCancel())
                .setPositiveButton("退出", (dialog, which) -> exitListener.onExitConfirm())
                .setCancelable(false)
                .show();
    }
}
