/*
 * Null-tolerant string checks and a shared empty string.
 */
package com.zennolia.photographer.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    public static String empty() {
        return "";
    }

    /**
     * null 或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Whitespace counts here, so " " is not empty though isBlank calls it blank.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
