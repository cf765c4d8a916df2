package com.valvivik.credit.sdk;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;

/**
 * Hands the params and sign from the merchant server to the Zhima credit SDK; the SDK answers
 * through the listener.
 */
public class CreditAuthHelper {

    public static void authorize(Activity activity, String appId, String params, String sign,
                                 HashMap<String, String> extParams, ICreditListener listener) {
        CreditApp creditApp = CreditApp.getOrCreateInstance(activity.getApplicationContext());
        creditApp.authenticate(activity, appId, null, params, sign, extParams, listener);
    }
}
