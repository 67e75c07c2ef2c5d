/*
 * Request result: response text on success, or a code and message on failure.
 */
package com.evrimex.base.util.net;

public interface IApiListener {

    void onSuccess(String data);

    void onFailed(int code, String msg);
}
