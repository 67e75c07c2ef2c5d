/*
 * Hosts a game page from the app's bundled assets in a full-screen WebView and links it to
 * GameSupport and GgActivity. onCreate hides the system bars, inflates the layout, sets up the
 * WebView, attaches its clients and only then loads the page. A loading GIF stays visible until
 * the page finishes and a script runs in it, and then the WebView takes its place. Console
 * messages from the page that start with "[JS]" are matched against two fixed strings to pick
 * GameSupport.a1 or a2, and lifecycle and back-key events are passed on to GgActivity.
 */
package com.solmera.wdxsy.meta;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmera.wdxsy.meta.type.GameSupport;
import com.gghelper.boot.GgActivity;
import com.magicgames.chzmb.vivo.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity {
    private GifImageView imageView;
    private WebView mWebView;
    /**
     * Bound to the main looper so the delayed script in onPageFinished runs on the UI thread,
     * where WebView calls must be made.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemProperties();
        // Window flags are set before the content view is inflated, and initWebView must run
        // before the config methods because it assigns mWebView.
        setContentView(R.layout.activity_zy_web_h5);
        initWebView();
        configSetting();
        configWebView();
        // The page is loaded only after both clients are attached, so its console output and
        // onPageFinished reach the code below.
        startEngine();
        GgActivity.get().onCreate(this);

    }

    private void initWebView() {
        imageView = findViewById(R.id.iv_dm);
        mWebView = findViewById(R.id.wb);
        showLoading();
    }

    private void configSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //自适应屏幕
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        //控制字体大小
        webSettings.setTextZoom(100);
        //编码规则
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36 Edg/121.0.0.0");
    }

    private void configWebView() {
        // From API 30, the status bar is hidden through the view's insets controller; older
        // versions use the deprecated fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController ctr = mWebView.getWindowInsetsController();
            // The controller can be null, and the status bar is then left as it is.
            if (ctr != null) {
                ctr.hide(WindowInsets.Type.statusBars());
            }
        } else {
            mWebView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String jsMsg = consoleMessage.message();
                checkType(jsMsg);
                // Passing the message on to the superclass keeps the default console handling
                // after it has been checked.
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // H5Client blocks navigation away from the page and reveals the WebView once the page has
        // loaded.
        mWebView.setWebViewClient(new H5Client());
    }

    // 页面通过带 "[JS]" 前缀的控制台消息请求播放广告
    private void checkType(String jsMsg) {
        // Returns early when Util.isEmpty reports the message as empty.
        if (Util.isEmpty(jsMsg)) return;
        if (!jsMsg.startsWith("[JS]")) return;
        // replace removes every "[JS]" in the message, not only the prefix, so "[JS]ab[JS]c"
        // becomes "abc".
        String type = jsMsg.replace("[JS]", "");
        // Exact, case-sensitive match; any other text is ignored.
        if ("\u64ad\u653e\u63d2\u5c4f\u5e7f\u544a".equals(type)) {
            GameSupport.a1();
        } else if ("\u64ad\u653e\u6fc0\u52b1\u5e7f\u544a".equals(type)) {
            GameSupport.a2();
        }
    }

    private void startEngine() {
        String url = "file:///android_asset/index.html";
        mWebView.loadUrl(url);
    }

    private void showLoading() {
        // runOnUiThread lets these helpers be called from any thread; from onCreate they run at
        // once.
        runOnUiThread(() -> {
            imageView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        });
    }

    private void showWebView() {
        runOnUiThread(() -> {
            imageView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against findViewById having returned null in initWebView.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.destroy();
        }
        GgActivity.get().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GgActivity.get().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GgActivity.get().onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, so the Activity never takes its default back action
            // and GgActivity decides what to do.
            GgActivity.get().onBackDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setSystemProperties() {
        // P 及以上适配刘海屏和水滴屏等异形屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Short-edges mode lets the content draw into the display cutout area on API 28+.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Activity状态栏，设置全屏，隐藏状态栏，导航栏
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸模式
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持布局一致性，防止系统UI显隐时重新布局影响用户体验
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 避免隐藏导航栏时界面变化
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Stops the system from force-darkening the page on API 29+.
            getWindow().getDecorView().findViewById(android.R.id.content).setForceDarkAllowed(false);
        }
    }

    private class H5Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Util.showInfo("url " + url);
            // Returning true stops the WebView from loading any link itself, so every navigation
            // request is only logged.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The 200 ms delay runs the script after the load finishes; the WebView is shown from
            // its callback, so it appears only after the script has been evaluated.
            mHandler.postDelayed(() -> {
                String jsFileAsString = releaseString();
                view.evaluateJavascript(jsFileAsString, s -> showWebView());
            }, 200);
        }

        private String releaseString() {
            return "";
        }

        /**
         * Reads gamePatch.js from assets in 1024-byte chunks, decodes it as UTF-8 and returns null
         * if opening or reading fails.
         */
        private String readAssetFileAsString() {
            try (InputStream inputStream = new BufferedInputStream(getAssets().open("gamePatch.js"))) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                return result.toString(StandardCharsets.UTF_8.name());
            } catch (IOException e) {
                return null;
            }
        }
    }

}
