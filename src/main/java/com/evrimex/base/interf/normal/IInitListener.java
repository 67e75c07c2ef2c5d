/*
 * Single callback marking that an init step has completed.
 */
package com.evrimex.base.interf.normal;

public interface IInitListener {

    /**
     * 初始化完成
     */
    void onInitFinish();
}
