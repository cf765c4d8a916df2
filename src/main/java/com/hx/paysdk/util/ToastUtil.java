package com.hx.paysdk.util;

import android.widget.Toast;

import com.hx.paysdk.core.InnerContext;

public class ToastUtil {

    private static Toast toast;

    public static void show(String message) {
        if (toast == null) {
            toast = Toast.makeText(InnerContext.getApplication(), message, Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

}
