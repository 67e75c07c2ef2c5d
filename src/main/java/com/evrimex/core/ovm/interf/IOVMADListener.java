/*
 * Ad lifecycle callback: shown, closed, or failed with a code and message.
 */
package com.evrimex.core.ovm.interf;

public interface IOVMADListener {

    void onAdShow();

    void onAdClose();

    void onAdFail(int code, String msg);
}
