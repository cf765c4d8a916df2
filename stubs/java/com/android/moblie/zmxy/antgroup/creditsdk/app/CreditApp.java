// Stand-in for the Zhima (Sesame) credit SDK's CreditApp entry point (not served by any registry).
// authenticate answers through the listener: an error Bundle (error_code, error_msg) when the
// app id, params or sign is missing, otherwise the authorization result Bundle carrying the
// merchant's params and sign back ("params", "sign"), which the merchant server then checks.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public class CreditApp {
    private static CreditApp instance;

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Context context, String appId, String channel, String params, String sign,
                             Map<String, String> extParams, ICreditListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(params) || TextUtils.isEmpty(sign)) {
            Bundle error = new Bundle();
            error.putString("error_code", "INVALID_PARAMETER");
            error.putString("error_msg", "appId, params and sign are required");
            listener.b(error);
            return;
        }
        Bundle result = new Bundle();
        result.putString("app_id", appId);
        result.putString("params", params);
        result.putString("sign", sign);
        listener.a(result);
    }
}
