/*
 * Runs HTTP GET and POST requests on a thread pool through HttpURLConnection and reports through
 * IApiListener. On status 200 it calls onSuccess with the whole body decoded as UTF-8. Any other
 * status calls onFailed with that code and an empty message, and an IOException calls onFailed
 * with -1 and the exception's message. Both request methods share buildCommonRequestProperties
 * (timeouts and headers) and handleRequest (status read and hostname verifier for https).
 * Callbacks run on the pool thread, not the caller's.
 */
package com.evrimex.base.util.net;

import com.evrimex.base.util.common.ZyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class HttpExecutor {

    /**
     * Lazy holder: the instance is created once, on first use, under JVM class-initialisation
     * locking.
     */
    public static HttpExecutor executor() {
        return SingleTon.executor;
    }

    private static final class SingleTon {
        private static final HttpExecutor executor = new HttpExecutor();
    }

    private HttpExecutor() {
    }

    /**
     * HTTP status codes are positive, so -1 marks a failure that produced no response.
     */
    private final static int CATCH_CODE = -1;

    /**
     * Get
     *
     * @param urlString GET 地址
     * @param headers   请求头参数
     * @param callback  请求结果回调
     */
    public void get(final String urlString, final Map<String, String> headers, final IApiListener callback) {
        // Everything in the task runs later on a pool thread, so get returns before the request is
        // sent.
        Runnable task = () -> {
            InputStream inputStream = null;
            try {
                // 1.构建通用 参数
                URLConnection connection = buildCommonRequestProperties(urlString, headers);
                // 2.处理请求
                int responseCode = handleRequest(urlString, connection, "GET");
                // 3.解析返回数据
                if (responseCode == 200) {
                    inputStream = connection.getInputStream();
                    parseResponseData(inputStream, callback);
                } else {
                    ZyLog.showLog("网络请求错误 ---> responseCode=" + responseCode);
                    // The body is not read, so the socket is closed here rather than left open.
                    ((HttpURLConnection) connection).disconnect();
                    if (callback != null)
                        callback.onFailed(responseCode, "");
                }
            } catch (IOException e) {
                // Covers connect and read timeouts, and MalformedURLException from building the
                // URL, since it is a subclass of IOException.
                if (callback != null)
                    callback.onFailed(CATCH_CODE, e.getMessage());
            } finally {
                try {
                    // The stream is closed whether or not parsing succeeded.
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ex) {
                    ZyLog.showException("get URL", ex);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * Post
     *
     * @param urlString POST 地址
     * @param params    请求参数，需要拼接
     * @param headers   请求头参数
     * @param callback  请求结果回调
     */
    public void post(final String urlString, final String params, final Map<String, String> headers, final IApiListener callback) {
        Runnable task = () -> {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // 1.构建通用 参数
                URLConnection connection = buildCommonRequestProperties(urlString, headers);
                // doOutput and the method must be set before getOutputStream, which starts the
                // connection; handleRequest then only reads the status.
                connection.setDoInput(true);
                connection.setDoOutput(true);
                ((HttpURLConnection) connection).setRequestMethod("POST");
                outputStream = connection.getOutputStream();
                // The body is always sent as UTF-8 bytes, which matches the charset declared in
                // the Content-Type header.
                outputStream.write(params.getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                // 2.处理请求
                int responseCode = handleRequest(urlString, connection, null);
                // 3.解析返回数据
                if (responseCode == 200) {
                    inputStream = connection.getInputStream();
                    parseResponseData(inputStream, callback);
                } else {
                    ZyLog.showLog("网络请求错误 ---> responseCode=" + responseCode);
                    // The body is not read, so the socket is closed here rather than left open.
                    ((HttpURLConnection) connection).disconnect();
                    if (callback != null)
                        callback.onFailed(responseCode, "");
                }
            } catch (IOException e) {
                if (callback != null)
                    callback.onFailed(CATCH_CODE, e.getMessage());
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ex) {
                    ZyLog.showException("post URL", ex);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * 设置请求方式并发起请求
     *
     * @param method 请求方式; null when the caller set it before writing a body
     * @return 响应码
     */
    private int handleRequest(String urlString, URLConnection connection, String method) throws IOException {
        // The method is set before getResponseCode, which sends the request if it has not yet gone
        // out and blocks until the status line arrives or the read timeout expires.
        int responseCode = 0;
        // The choice depends on the URL text, not on the connection's class. An upper-case "HTTPS"
        // scheme takes the other branch, and the cast still works there because HttpsURLConnection
        // extends HttpURLConnection.
        if (isHttps(urlString)) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            httpsURLConnection.setHostnameVerifier(httpsHostNameVerifier);
            if (method != null)
                httpsURLConnection.setRequestMethod(method);
            responseCode = httpsURLConnection.getResponseCode();
        } else {
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            if (method != null)
                httpURLConnection.setRequestMethod(method);
            responseCode = httpURLConnection.getResponseCode();
        }
        return responseCode;
    }

    /**
     * 整理 返回结果
     */
    private void parseResponseData(InputStream inputStream, final IApiListener callback) throws IOException {
        // 读取响应
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1; the whole body is held in memory.
        byte[] buf = new byte[1024];
        int len;
        while ((len = inputStream.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        bos.flush();
        // Decoding happens only after all bytes are collected, so a multi-byte character split
        // across two chunks still decodes correctly.
        if (callback != null)
            callback.onSuccess(bos.toString("UTF-8"));
    }

    /**
     * 构建 请求头的通用参数 并 构建连接对象
     */
    private URLConnection buildCommonRequestProperties(String urlString, final Map<String, String> headers) throws IOException {
        // 1.构建URL
        URL realUrl = new URL(urlString);
        // 2.打开和URL之间的连接
        URLConnection connection = realUrl.openConnection();
        //设置超连接时间和 读取时间
        int timeOut = 4 * 1000;
        // 4000 ms each for connecting and for waiting on data.
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        // 设置通用的请求属性
        connection.setRequestProperty("accept", "*/*");
        // These defaults are sent on every request, including Content-Type on GET requests that
        // have no body.
        connection.setRequestProperty("connection", "Keep-Alive");
        // 请求内容类型
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        connection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36)");
        // 设置请求头参数
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Caller headers are set after the defaults, so one with an identical name
                // replaces the default value.
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // 不使用 缓存
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * 判断是否为https请求
     *
     * @param url url地址
     * @return true 为 https 请求 / false 不是
     */
    private boolean isHttps(String url) {
        // Leading spaces are ignored, but the match is case-sensitive.
        return url.trim().startsWith("https");
    }

    /**
     * 使用系统默认的主机名校验
     */
    private final HostnameVerifier httpsHostNameVerifier = (hostname, session) -> {
        // The default verifier is fetched on every check, so a later change to the default also
        // applies here.
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    };

}
