package com.valvivik.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class SystemUtils {

    /**
     * imei, imsi, manufacturer, model and osVersion; imei and imsi are empty without the phone
     * state permission.
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        String imei = "";
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        info.put("imei", imei == null ? "" : imei);
        info.put("imsi", imsi == null ? "" : imsi);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }

    /** TelephonyManager's phone type (PHONE_TYPE_GSM, ...). */
    public static int getDeviceType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }
}
