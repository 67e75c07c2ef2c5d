/*
 * Shows the privacy page from SdkConfig in a WebView inside a centered dialog over the calling
 * activity. showPolicyWithWebView takes the shared instance, stores the URL as an argument, then
 * shows it; onCreateView inflates the layout and loads that URL, onStart and configuration changes
 * size the window from the screen size, and dismiss destroys the WebView. The shared instance
 * lives in a static field until onDetach clears it. SSL errors are routed through WClient, which
 * asks the user to cancel or retry with a ZyCommonDialog.
 */
package com.evrimex.base.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrimex.base.data.SdkConfig;
import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.util.common.AppUtil;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.ui.DisplayMetricsTool;
import com.evrimex.base.util.ui.ResIdHelper;

/**
 * Dialog that shows the privacy policy page in a WebView. One shared instance is reused while it
 * is attached to an activity.
 */
public class PolicyDialogFragment extends DialogFragment {

    private static PolicyDialogFragment policyDialogFragment = null;

    public static void showPolicyWithWebView(Activity activity) {
        PolicyDialogFragment fragment = getInstance();
        fragment.setURL(SdkConfig.get().properties().getPrivacyUrl());
        if (!fragment.isAdded()) {
            // When the fragment is already added, only its dialog is shown again; the WebView
            // keeps the page it loaded in initView, since onCreateView does not run again.
            fragment.show(activity.getFragmentManager(), "policy");
        } else {
            fragment.getDialog().show();
        }
    }

    /**
     * Creates the shared instance when there is none; later calls return the same object until it
     * is detached.
     */
    public static PolicyDialogFragment getInstance() {
        if (policyDialogFragment == null) {
            policyDialogFragment = new PolicyDialogFragment();
        }
        return policyDialogFragment;
    }

    private static final String TARGET_URL = "target_url";

    /**
     * Set in onAttach(Activity) and used to inflate the layout, size the window and build the SSL
     * prompt.
     */
    private Context context;
    private WebView mWebView;

    public void setURL(String url) {
        if (StringUtil.isEmpty(url)) {
            ZyLog.showError("launch webView error,url is empty");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_URL, url);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context context) {
        // The base class forwards to onAttach(Activity) when the host is an activity, which is
        // where context gets set.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once removed from its activity, the shared instance is let go, so it keeps neither that
        // activity nor its WebView; the next show creates a new one.
        if (policyDialogFragment == this) {
            policyDialogFragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags go on the host activity's window, not the dialog's, hiding its status bar
        // and keeping the soft keyboard hidden.
        this.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Needs ResIdHelper.init first; otherwise the theme id is -1.
        setStyle(STYLE_NO_TITLE, ResIdHelper.get().getStyleId("dialog_zy_common_style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment implementation returns null, so the layout is inflated here and
        // initView runs once per view creation.
        View mLayout = super.onCreateView(inflater, container, savedInstanceState);
        if (mLayout == null) {
            mLayout = LayoutInflater.from(context).inflate(ResIdHelper.get().getLayoutId("zy_act_webview"), container, false);
            initView(mLayout);
        }
        return mLayout;
    }

    private void initView(View mLayout) {
        // The URL is null when no arguments were set, which happens when setURL only got an empty
        // URL.
        String url = getArguments() == null ? null : getArguments().getString(TARGET_URL, null);
        mWebView = mLayout.findViewById(ResIdHelper.get().getId("zy_wb"));
        mLayout.findViewById(ResIdHelper.get().getId("zy_wb_cls")).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        configWV();
        mWebView.loadUrl(url);
    }

    private void configWV() {
        WebSettings webSettings = mWebView.getSettings();
        //缩放操作
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        // Every load goes to the network, so the policy page is never shown from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Together with overview mode, the page is laid out at its own wide width and zoomed out
        // to fit the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Fixed at 100 percent so the system font scale does not resize the page text.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WClient());
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only once the dialog is created, so sizing runs here rather
        // than in onCreate.
        setWindowSizeAndPosition();
    }

    public void setWindowSizeAndPosition() {
        Window mWindow = getDialog().getWindow();
        if (mWindow == null) {
            ZyLog.showError("PolicyDialogFragment#setWindowSizeAndPosition window is null. ");
            return;
        }
        mWindow.getCurrentFocus();

        // A transparent window background lets the inflated layout's own background show at its
        // edges.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Portrait takes 90% width and 70% height, e.g. 1080x1920 gives 972x1344; landscape takes
        // 80% and 90%, e.g. 1920x1080 gives 1536x972.
        if (AppUtil.isVertical(context)) {
            lp.width = (int) (DisplayMetricsTool.sWidth(context) * 0.9);
            lp.height = (int) (DisplayMetricsTool.sHeight(context) * 0.7);
        } else {
            lp.width = (int) (DisplayMetricsTool.sWidth(context) * 0.8);
            lp.height = (int) (DisplayMetricsTool.sHeight(context) * 0.9);
        }
        mWindow.setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWindowSizeAndPosition();
    }

    @Override
    public void dismiss() {
        // Runs for the fragment's dismiss(), which the close button and the SSL cancel button
        // call, so the WebView is destroyed with the dialog.
        super.dismiss();

        if (mWebView != null) {
            // After destroy the WebView cannot load again; the fragment is detached, so the next
            // show builds a new instance.
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }

    class WClient extends WebViewClient {

        private ZyCommonDialog sslTip;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The handler stays pending until the user picks a button in the prompt.
            showTip(view, handler);
        }

        /**
         * Each error builds a new prompt and overwrites sslTip, so the cancel button dismisses the
         * most recent one.
         */
        private void showTip(WebView view, SslErrorHandler handler) {
            ZyCommonDialog.Builder builder = new ZyCommonDialog.Builder(context);
            builder.setText("网络异常，请重试")
                    .setCancelButton("取消", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Cancels the failed load and hides the prompt and the policy dialog.
                            handler.cancel();
                            sslTip.dismiss();
                            PolicyDialogFragment.this.dismiss();
                        }
                    })
                    .setOkButton("重试", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // an invalid certificate is never accepted; retry loads the page again
                            handler.cancel();
                            // The OK button also dismisses the prompt first, because
                            // ZyCommonDialog closes by default before calling its listener.
                            view.reload();
                        }
                    });
            sslTip = builder.create();
            sslTip.show();
        }

    }

}
