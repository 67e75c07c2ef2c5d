/*
 * Login result: success with no data, or failure with a code and message.
 */
package com.evrimex.base.interf.normal;

public interface ILoginListener {

    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
