/*
 * Contract for a user-account provider: subclasses implement login and exit with their listeners,
 * while the Activity lifecycle and activity-result hooks do nothing by default.
 */
package com.evrimex.base.proxy;

import android.app.Activity;
import android.content.Intent;

import com.evrimex.base.interf.normal.IExitListener;
import com.evrimex.base.interf.normal.ILoginListener;

public abstract class AUser {

    /**
     * 登录
     */
    public abstract void login(Activity mActivity, ILoginListener loginListener);

    /**
     * 退出
     */
    public abstract void exit(Activity mActivity, IExitListener exitListener);

    /**
     * activity生命周期
     */
    public void onDestroy(Activity mActivity) {

    }

    public void onResume(Activity mActivity) {

    }

    public void onPause(Activity mActivity) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
