/*
 * Wraps android.util.Log so that messages are written only when Constants.IS_DEV_ENV was true at
 * class load. Each message is prefixed with a run of dashes and a colon. The one-argument forms
 * use fixed default tags.
 */
package com.valvivik.utils;

import android.util.Log;

/**
 * 可以自定义日志输出格式的打印工具类
 *
 */
public class LogUtils {
    /**
     * Read once at class initialization, so the on/off choice holds for the life of the process.
     */
    private static final Boolean enabled = Constants.IS_DEV_ENV;
    private static final String TAG = "Valvivik-LogUtils";

    /**
     * ERROR状态下打印日志
     *
     * @param text
     *            自定义纪录日志内容
     */
    public static void logError(String text) {
        logError("valvivik_error : ", text);
    }

    /**
     * ERROR状态下打印日志
     */
    public static void logError(String titel, String text) {
        if (enabled) {
            String str = "--------------------";
            // For example, logError("boom") logs at error level with tag valvivik_error : and text
            // --------------------:boom.
            Log.e(titel, str + ":" + text);
        }
    }

    /**
     * DEBUG状态下打印日志
     *
     */
    public static void logDebug(String message) {
        logDebug(TAG, message);
    }

    /**
     * DEBUG状态下打印日志
     *
     */
    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d(tag, "--------------------" + ":" + message);
        }
    }

    /**
     * WARN状态下打印日志
     *
     */
    public static void logWarn(String message) {
        logWarn(TAG, message);
    }

    /**
     * WARN状态下打印日志
     *
     */
    public static void logWarn(String tag, String message) {
        if (enabled) {
            Log.w(tag, "--------------------" + ":" + message);
        }
    }

    /**
     * INFO状态下打印日志
     *
     */
    public static void logInfo(String message) {
        logInfo(TAG, message);
    }

    /**
     * INFO状态下打印日志
     *
     */
    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, "--------------------" + ":" + message);
        }
    }

}
