/*
 * Drives a game session with consent given and checks that a custom event and the background event
 * end up in Umeng's local event store. It polls because the records may appear only after the
 * calls return.
 */
package com.gghelper.boot;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.evrimex.base.data.UMengSDK;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.dev.AppDriver;
import com.solmera.wdxsy.meta.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Umeng keeps the events it will upload in its own database.
     */
    private static boolean umengRecorded(String event) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("ua.db");
        if (!file.exists()) {
            return false;
        }
        // Any runtime error while opening or querying, such as the event table not existing yet,
        // counts as not recorded rather than failing the test.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select count(*) from __et where __e = ?", new String[]{event})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean awaitRecorded(String event) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, which is about ten seconds, then checks once more so
        // the result reflects the last state.
        for (int i = 0; i < 200 && !umengRecorded(event); i++) {
            Thread.sleep(50);
        }
        return umengRecorded(event);
    }

    @Test
    public void eventsPauseAndExitReachUmeng() throws Exception {
        // as the launcher's 同意 does
        SpUtil.userAgreePrivacy();
        UMengSDK.sdk().realInit(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> game = AppDriver.gameController();

        OVMController.get().submitEvent("level_up", Collections.singletonMap("level", 3));
        game.pause();
        game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back press opens the channel exit dialog, and tapping 退出 confirms the exit.
        AppDriver.tap("退出");

        assertTrue(awaitRecorded("level_up"));
        assertTrue(awaitRecorded("$$_onUMengEnterBackground"));
    }
}
