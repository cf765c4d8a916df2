package com.valvivik.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Helpers of the push sender HttpPost.
 */
public class Utils {

    /** Whether the text is null or blank. */
    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /** This device's push registration id. */
    public static String getPushRegistrationId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
