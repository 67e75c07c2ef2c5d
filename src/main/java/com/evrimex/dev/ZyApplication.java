/*
 * Runs start-up in order: load the config, set up storage, resources and UMeng pre-init, register
 * the lifecycle observer, then start ad init.
 */
package com.evrimex.dev;

import android.app.Application;

import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.UMengSDK;
import com.evrimex.base.util.common.AppLifecycleObserver;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.base.util.ui.ResIdHelper;
import com.evrimex.core.ovm.OVMController;

/**
 * 应用入口：加载 SDK 配置，初始化存储、资源、友盟，注册前后台监听并初始化广告
 */
public class ZyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkConfig.get().load(this);
        // Storage must be ready before checkAgree below reads the saved consent.
        SpUtil.initSP(this);
        ResIdHelper.get().init(this);
        UMengSDK.sdk().preInit(this);
        // 已同意隐私政策时直接完成友盟初始化，否则等启动页同意后再初始化
        if (SpUtil.checkAgree()) {
            UMengSDK.sdk().realInit(this);
        }
        registerActivityLifecycleCallbacks(new AppLifecycleObserver(this));
        // Ad init runs last, after the config, storage and lifecycle observer are all in place.
        OVMController.get().applicationInit(this);
    }
}
