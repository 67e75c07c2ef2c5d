/*
 * Describes one HTTP request (path, optional base URL, parameters and headers) and hands it to the
 * shared HttpExecutor, which runs it on a pool thread and reports to the listener. The Builder
 * collects the parts, and build passes its maps by reference. GET sends the URL-encoded parameters
 * as a query string, while POST sends the same string as the body. getURL joins the base URL and
 * path unless the path is already absolute.
 */
package com.evrimex.base.util.net;

import android.text.TextUtils;

import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.common.ZyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequest {

    public static class Builder {

        private final Map<String, String> headers;
        private String baseURL;
        private final String path;
        private final Map<String, Object> params;


        /**
         * The path may be a full URL or a path relative to the base URL.
         */
        public Builder(String path) {
            this.path = path;
            params = new HashMap<>();
            headers = new HashMap<>();
        }

        public Builder addBaseURL(String url) {
            baseURL = url;
            return this;
        }

        public Builder addParam(String key, Object data) {
            params.put(key, data);
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public ApiRequest build() {
            final ApiRequest request = new ApiRequest();
            request.path = path;
            // The maps are shared rather than copied, so additions to the builder after build also
            // appear in the built request.
            request.params = this.params;
            request.headers = this.headers;
            request.baseURL = baseURL;
            return request;
        }

    }


    private ApiRequest() {

    }

    /**
     * 发送请求
     */
    public void executeGet(IApiListener callback) {
        String mURL = getURL(path);
        //有参数时拼接到 URL
        if (!params.isEmpty()) {
            // For example, params {a=1, b="x y"} add "?a=1&b=x+y"; URLEncoder encodes a space as
            // '+'. Pairs follow HashMap iteration order, not insertion order.
            mURL += "?" + getRequestParams();
        }
        HttpExecutor executor = HttpExecutor.executor();
        executor.get(mURL, headers, callback);
    }

    /**
     * 发送请求
     *
     * @param callback 请求结果回调
     */
    public void executePost(IApiListener callback) {
        HttpExecutor executor = HttpExecutor.executor();
        // The body is the encoded parameter string, and it is empty when there are no parameters.
        executor.post(getURL(path), getRequestParams(), headers, callback);
    }

    /**
     * 生成 http 请求需要的参数
     *
     * @return 请求参数
     */
    private String getRequestParams() {
        StringBuilder tmp = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Only values are URL-encoded; keys are appended as they are.
                tmp.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
            }
            if (tmp.length() > 0) {
                // Removes the trailing '&' left by the last pair.
                tmp.deleteCharAt(tmp.length() - 1);
            }
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            ZyLog.showLog("generate http param exception:" + ex.getMessage());
        }
        return tmp.toString();
    }


    private Map<String, String> headers;
    private String baseURL;

    private String getBaseUrl() {
        String url = baseURL;
        // With no base URL, a relative path resolves to the path alone.
        if (TextUtils.isEmpty(url)) {
            return "";

        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private String path;
    private Map<String, Object> params;

    private String getURL(String relativeURL) {
        // An empty path yields the base URL by itself.
        if (StringUtil.isEmpty(relativeURL)) {
            return getBaseUrl();
        }
        // Any path starting with "http", which covers "https", is treated as absolute and used as
        // it is.
        if (relativeURL.startsWith("http") || relativeURL.startsWith("https")) {
            return relativeURL;
        }
        if (!relativeURL.startsWith("/")) {
            relativeURL = "/" + relativeURL;
        }
        return getBaseUrl() + relativeURL;
    }
}
