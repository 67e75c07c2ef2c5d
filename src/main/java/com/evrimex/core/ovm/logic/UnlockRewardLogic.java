/*
 * Unlocks a game item behind rewarded ads. A required total below 1 unlocks at once, a total of 1
 * needs one ad, and larger totals count views per item in SpUtil, showing a progress dialog
 * between ads. init must store a live activity before startUnlockRewardLogic runs, because that
 * method stores its arguments and hops onto the activity's UI thread. Each ad close goes to
 * handleProgress, which raises the stored count and either unlocks the item or shows the dialog
 * again. An ad failure reaches the listener as ERR_CODE with the ad's message.
 */
package com.evrimex.core.ovm.logic;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrimex.base.data.Constants;
import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.data.SdkProperties;
import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.interf.listener.IUnlockRewardListener;
import com.evrimex.base.util.common.AppUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.base.util.ui.DisplayMetricsTool;
import com.evrimex.base.view.dialog.ZyUnlockGameRewardDialog;
import com.evrimex.core.ovm.OVMManager;
import com.evrimex.core.ovm.interf.IOVMADListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class UnlockRewardLogic {
    private static final class SingleTon {
        private static final UnlockRewardLogic instance = new UnlockRewardLogic();
    }

    public static UnlockRewardLogic getInstance() {
        return SingleTon.instance;
    }

    private int unlockTotalNum;
    private WeakReference<Activity> activityWeakReference;
    private String gameItemId;
    private IUnlockRewardListener mUnlockListener;

    /**
     * A new activity replaces the kept one. This must run before startUnlockRewardLogic, which
     * dereferences the reference.
     */
    public void init(Activity activity) {
        // The reference is replaced only when none is held or a different activity is passed, so
        // repeated calls with the same activity keep it.
        if (activityWeakReference == null || activityWeakReference.get() != activity) {
            activityWeakReference = new WeakReference<>(activity);
        }
    }

    public void startUnlockRewardLogic(String gameItemId, int unlockTotalTimes, IUnlockRewardListener listener) {
        this.gameItemId = gameItemId;
        this.unlockTotalNum = unlockTotalTimes;
        this.mUnlockListener = listener;

        // Assumes the weakly held activity is still alive; the real work then runs on its UI
        // thread.
        activityWeakReference.get().runOnUiThread(this::startUnlockRewardLogic);
    }

    private void startUnlockRewardLogic() {
        if (unlockTotalNum < 1) {
            mUnlockListener.onUnlockReward(gameItemId);
            return;
        }

        // After the single ad closes, handleProgress raises the stored count; with no stored
        // progress it becomes 1, which meets the total, so the item unlocks.
        if (unlockTotalNum == 1) {//Simply watch video for unlocking
            OVMManager.get().showGameRewardAD(defaultRewardPos(), iovmadListener);
            return;
        }

        //Observe progressive unlocking
        int unlockTimes = SpUtil.checkGameItemUnlockTimes(gameItemId);
        // Progress already meets the total, so the record is cleared and the item unlocks without
        // another ad.
        if (unlockTimes >= unlockTotalNum) {
            //Cancel record if reached the number of unlocks : means scene unlocked
            SpUtil.removeUnlockGameItem(gameItemId);
            mUnlockListener.onUnlockReward(gameItemId);
        } else {
            //Watch video to record unlocking progress
            showUnlockRewardDialog();
        }
    }

    private void showUnlockRewardDialog() {
        // The stored count is read again so the dialog shows current progress, e.g. "1/3".
        int unlockTimes = SpUtil.checkGameItemUnlockTimes(gameItemId);

        ZyUnlockGameRewardDialog.Builder builder = new ZyUnlockGameRewardDialog.Builder(activityWeakReference.get());

        builder.setText(unlockTimes + "/" + unlockTotalNum)
                .setPlayAdClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        OVMManager.get().showGameRewardAD(defaultRewardPos(), iovmadListener);
                    }
                }).setCancelPlayListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        mUnlockListener.onUnlockFailed(Constants.ERR_CODE, "用户取消观看");
                    }
                });

        ZyUnlockGameRewardDialog dialog = builder.create();

        Window window = dialog.getWindow();
        // Without a window the dialog is not shown and the listener is not called.
        if (window == null) {
            ZyLog.showError("Can't show dialog, Window get null.");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        // In portrait, width is 0.9 and height 0.62 of the screen width, e.g. 1080 gives 972 by
        // 669. In landscape, both come from the screen height: 0.9 and 0.9 × 0.67 ≈ 0.603, e.g.
        // 1080 gives 972 by 651.
        if (AppUtil.isVertical(activityWeakReference.get())) {
            lp.width = (int) (DisplayMetricsTool.sWidth(activityWeakReference.get()) * 0.9);
            lp.height = (int) (DisplayMetricsTool.sWidth(activityWeakReference.get()) * 0.62);
        } else {
            lp.width = (int) (DisplayMetricsTool.sHeight(activityWeakReference.get()) * 0.9);
            lp.height = (int) (DisplayMetricsTool.sHeight(activityWeakReference.get()) * 0.9 * 0.67);
        }

        window.setAttributes(lp);

        dialog.show();
    }

    /**
     * Get fallback ovm激励位 posId
     */
    private String defaultRewardPos() {
        // Returns null if the properties, the channel args or the "pos_reward" key is missing;
        // that value goes to showGameRewardAD as is.
        SdkProperties properties = SdkConfig.get().properties();
        if (properties == null) return null;

        JSONObject channelArgs = properties.getChannelArgs();
        if (channelArgs == null) return null;

        if (!channelArgs.has("pos_reward")) return null;

        return channelArgs.optString("pos_reward");
    }

    /**
     * Only close counts as a watched ad; failure reports the ad's message with ERR_CODE in place
     * of its code.
     */
    private final IOVMADListener iovmadListener = new IOVMADListener() {

        public void onAdShow() {
        }

        public void onAdClose() {
            handleProgress();
        }

        public void onAdFail(int code, String msg) {
            mUnlockListener.onUnlockFailed(Constants.ERR_CODE, msg);
        }
    };

    /**
     * Stores the count plus one. For example, with a total of 3 and 1 stored, 2 is saved, and
     * since 2 < 3 the dialog reappears showing "2/3"; reaching 3 clears the record and unlocks.
     */
    private void handleProgress() {
        int unlockTimes = SpUtil.checkGameItemUnlockTimes(gameItemId);
        SpUtil.gameItemUnlockTimes(gameItemId, ++unlockTimes);
        if (unlockTimes >= unlockTotalNum) {
            SpUtil.removeUnlockGameItem(gameItemId);
            mUnlockListener.onUnlockReward(gameItemId);
        } else {
            activityWeakReference.get().runOnUiThread(this::showUnlockRewardDialog);
        }
    }

}
