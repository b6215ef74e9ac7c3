package com.calrolia.openapi.sdk.util;

public class StringUtils {

    /**
     * 是否为空（null 或 ""）
     *
     * @param str 字符串
     * @return 为空返回 true
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as not empty: " " returns false.
        return str == null || str.isEmpty();
    }

    /**
     * 是否不为空
     *
     * @param str 字符串
     * @return 不为空返回 true
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
