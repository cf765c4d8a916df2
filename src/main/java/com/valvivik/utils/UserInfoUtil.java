package com.valvivik.utils;

import android.content.Context;

public class UserInfoUtil {

    /** Keeps the login in user.txt, which StartActivity reads to log in again. */
    public static void saveUserInfo(Context context, String phone, String password) {
        try {
            FileUtils.saveKeyValueToPrivateFile(context, phone, password, "user.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
