/*
 * Both calls go through the shared OVM controller and return at once. The outcome is reported only
 * through logging by a Callback labelled with the ad kind.
 */
package com.solmera.wdxsy.meta.type;

import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.solmera.wdxsy.meta.Util;

/**
 * 游戏页请求的广告：a1 插屏，a2 激励视频，各走一个服务端方案
 */
public final class GameSupport {

    private static final String INTER_PLAN = "game_inter";
    private static final String REWARD_PLAN = "game_reward";

    public static void a1() {
        OVMController.get().showInterAD(INTER_PLAN, new Callback("inter"));
    }

    public static void a2() {
        OVMController.get().showAdReward(REWARD_PLAN, new Callback("reward"));
    }

    /**
     * Each callback prefixes its label, so a failed reward ad with code 3 and message x logs
     * "reward ad fail code:3;msg:x".
     */
    private static final class Callback implements IOVMADListener {
        private final String name;

        Callback(String name) {
            this.name = name;
        }

        @Override
        public void onAdShow() {
            Util.showInfo(name + " ad show");
        }

        @Override
        public void onAdClose() {
            Util.showInfo(name + " ad close");
        }

        @Override
        public void onAdFail(int code, String msg) {
            Util.showInfo(name + " ad fail code:" + code + ";msg:" + msg);
        }
    }
}
