/*
 * Checks playADAndUnlockReward. A progress dialog counts watched reward videos for an item until
 * the required count is reached, then the listener hears the unlock and the stored count for that
 * item is back at 0. Closing the dialog reports a cancel failure but keeps the progress, so a
 * later call resumes where it stopped. When a newer game activity exists, the dialog appears on
 * that activity.
 */
package com.evrimex.core.ovm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import com.evrimex.base.interf.listener.IUnlockRewardListener;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.dev.AppDriver;
import com.evrimex.dev.GameTest;
import com.magicgames.chzmb.vivo.R;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockRewardLogicTest extends GameTest {

    /**
     * Collects the listener calls in order, so each test can compare the whole sequence at once.
     */
    private final List<String> heard = new ArrayList<>();

    private final IUnlockRewardListener listener = new IUnlockRewardListener() {
        @Override
        public void onUnlockReward(String gameItemId) {
            heard.add("unlocked " + gameItemId);
        }

        @Override
        public void onUnlockFailed(int code, String msg) {
            heard.add("failed " + msg);
        }
    };

    /**
     * Tapping the progress text, for example "0/3", plays a reward video; closing that video
     * counts one watch.
     */
    private static void watch(String progress) {
        AppDriver.tap(progress);
        assertNotNull(AppDriver.find("Default reward video: Gem Quest"));
        AppDriver.tap("关闭");
    }

    @Test
    public void eachWatchedRewardCountsUntilTheItemUnlocks() {
        OVMController.get().playADAndUnlockReward("sword", 3, listener);
        watch("0/3");
        watch("1/3");
        watch("2/3");
        // Three watches out of 3 produce exactly one unlock call.
        assertEquals("[unlocked sword]", heard.toString());
        // The stored count for the item returns to 0 after it unlocks.
        assertEquals(0, SpUtil.checkGameItemUnlockTimes("sword"));
    }

    @Test
    public void cancelReportsTheFailureAndKeepsTheProgress() {
        OVMController.get().playADAndUnlockReward("shield", 2, listener);
        watch("0/2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One watch has been counted, so the dialog now reads 1/2.
        assertNotNull(AppDriver.find("1/2"));
        dialog.findViewById(R.id.iv_pr_close).performClick();
        AppDriver.idle();
        assertEquals("[failed 用户取消观看]", heard.toString());

        // A new call for the same item resumes at 1/2, so a single further watch unlocks it.
        OVMController.get().playADAndUnlockReward("shield", 2, listener);
        watch("1/2");
        assertEquals("[failed 用户取消观看, unlocked shield]", heard.toString());

        // With 0 stored and a requirement of 1, no progress text is tapped; the close tap alone is
        // followed by the unlock.
        OVMController.get().playADAndUnlockReward("shield", 1, listener);
        AppDriver.tap("关闭");
        assertEquals("[failed 用户取消观看, unlocked shield, unlocked shield]", heard.toString());
    }

    @Test
    public void aReopenedGameScreenShowsTheDialog() {
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        OVMController.get().playADAndUnlockReward("bow", 2, listener);
        // The dialog's context is the newly built activity, not the game screen AppDriver started
        // earlier.
        assertSame(reopened, AppDriver.find("0/2").getContext());
    }
}
