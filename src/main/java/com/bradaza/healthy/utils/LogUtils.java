/*
 * Sends error logs to android.util.Log only when DEBUG is true; since DEBUG is false, e() does
 * nothing.
 */
package com.bradaza.healthy.utils;

/**
 * 自定义LOG
 */
public class LogUtils {
    // 警告： 默认情况下，发布时输出日志必须为FALSE
    public static final boolean DEBUG = false;

    public LogUtils() {
        // do nothing
    }

    public static void e(String s, String value) {
        if (DEBUG) {
            android.util.Log.e(s, value);
        }
    }

}
