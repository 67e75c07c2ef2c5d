/*
 * Callback pair for an exit prompt: confirm or cancel.
 */
package com.evrimex.base.interf.normal;

public interface IExitListener {

    /**
     * 用户确认退出
     */
    void onExitConfirm();

    void onExitCancel();
}
