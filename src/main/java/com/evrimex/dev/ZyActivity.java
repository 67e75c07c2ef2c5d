/*
 * Launcher activity: until the user has agreed, it shows a privacy consent dialog. After that it
 * runs channel init and then a splash strategy inside a plain FrameLayout. When the splash closes
 * or fails, it starts the game activity whose class name ManifestUtil returns and finishes itself.
 * Consent is read and written through SpUtil. Window-focus and destroy events go to the shared
 * splash helper singleton, which keeps state beyond this activity.
 */
package com.evrimex.dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrimex.base.data.UMengSDK;
import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.util.common.ManifestUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.data.SpUtil;
import com.evrimex.base.view.dialog.PolicyDialogFragment;
import com.evrimex.base.view.dialog.ZyCommonDialog;
import com.evrimex.core.ovm.OVMController;
import com.evrimex.core.ovm.helper.SplashDisplayHelper;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.logic.SplashStrategy;

/**
 * 启动页：首次启动先征得隐私政策同意，然后展示开屏广告，结束后打开游戏 Activity
 */
public class ZyActivity extends Activity {

    private static final String POLICY_LINK = "《隐私政策》";

    private FrameLayout container;
    private ZyCommonDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // Consent saved on an earlier run skips the dialog entirely.
        if (SpUtil.checkAgree()) {
            initAd();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        String text = "欢迎来到游戏！请您仔细阅读" + POLICY_LINK + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述内容。";
        SpannableString span = new SpannableString(text);
        // POLICY_LINK is part of the text, so start is never -1 and the span covers exactly the
        // link characters.
        int start = text.indexOf(POLICY_LINK);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PolicyDialogFragment.showPolicyWithWebView(ZyActivity.this);
            }
        }, start, start + POLICY_LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both buttons use SingleClickListener, so a second tap within 500 ms is dropped and a
        // fast double tap on agree runs init only once.
        privacyDialog = new ZyCommonDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setText(span)
                .setTextGravity(Gravity.START)
                .setCancelButton("不同意", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        privacyDialog.dismiss();
                        // Declining saves nothing, so the dialog shows again on the next launch.
                        finish();
                    }
                })
                .setOkButton("同意", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Consent is saved first, then UMeng finishes the init that the
                        // application held back, and only then do ads start.
                        SpUtil.userAgreePrivacy();
                        UMengSDK.sdk().realInit(getApplicationContext());
                        initAd();
                    }
                })
                .create();
        privacyDialog.show();
    }

    private void initAd() {
        // The splash helper and strategy are started only from the init-finished callback, so they
        // never run before channel init is done.
        OVMController.get().activityInit(this, () -> {
            SplashDisplayHelper.get().init(this, container);
            SplashStrategy.get().start(splashListener);
        });
    }

    private final IOVMADListener splashListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClose() {
            startGame();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("ZyActivity#splash fail code:" + code + ";msg:" + msg);
            // A splash failure is logged and still leads to the game, so the app never waits on a
            // failed ad.
            startGame();
        }
    };

    private void startGame() {
        Intent intent = new Intent();
        // The target is chosen by class name at run time, so the launcher needs no compile-time
        // link to the game activity.
        intent.setClassName(this, ManifestUtil.getGameActivity(this));
        startActivity(intent);
        // Finishing takes the launcher off the back stack, so pressing back in the game does not
        // return here.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SplashDisplayHelper.get().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashDisplayHelper.get().onDestroy();
    }
}
