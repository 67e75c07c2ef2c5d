/*
 * Small numeric helpers: equality checks over int varargs or an Integer list, and a bounded random
 * int.
 */
package com.evrimex.base.util.common;

import java.util.List;
import java.util.Random;

public class NumUtil {

    /**
     * 判断一组数字是否相同
     *
     * @param nums 数字
     * @return boolean
     */
    public static boolean isNumberSame(int... nums) {
        // With fewer than two values the result is true.
        if (nums.length < 2) return true;
        for (int i = 1; i < nums.length; i++) {
            if (nums[i] != nums[i - 1]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 生成指定范围的随机数
     * @param value 上限（不含）
     * @return [0, value) 之间的随机数
     */
    public static int randomNum(int value) {
        Random random = new Random();
        // A new Random is created on every call, and value must be positive or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(value);
    }

    public static boolean isNumberSame(List<Integer> nums) {
        // Unlike the varargs overload, fewer than two elements gives false; unboxing to int makes
        // the check compare values, not Integer references.
        if (nums.size() < 2) return false;
        for (int i = 1; i < nums.size(); i++) {
            int current = nums.get(i);
            int previous = nums.get(i - 1);
            if (current != previous) {
                return false;
            }
        }
        return true;
    }

}
