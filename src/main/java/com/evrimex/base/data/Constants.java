/*
 * Shared negative error codes for failure results.
 */
package com.evrimex.base.data;

public final class Constants {

    /**
     * 通用错误码
     */
    public static final int ERR_CODE = -1;

    /**
     * 已有全屏广告在展示
     */
    public static final int ERR_CODE_REPEAT = -2;
}
