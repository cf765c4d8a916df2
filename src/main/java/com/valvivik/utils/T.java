package com.valvivik.utils;

import android.content.Context;

/**
 * Toasts of string resources.
 */
public class T {

    private final Context context;

    private T(Context context) {
        this.context = context;
    }

    public static T getInstance(Context context) {
        return new T(context);
    }

    public void showLong(int resId) {
        ToastUtils.showLongToast(context.getString(resId));
    }
}
