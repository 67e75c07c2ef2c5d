/*
 * Null-safe emptiness checks; a string of only spaces counts as not empty.
 */
package com.evrimex.base.util.common;

public final class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }
}
