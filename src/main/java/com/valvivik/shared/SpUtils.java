/*
 * Keeps the user id, phone number, token and a buried-point string in its own SharedPreferences
 * file, accessed through one lazily built singleton. Holder creates the instance on the first
 * getInstance call with the application context; if that context is null, prefs and editor stay
 * null.
 */
package com.valvivik.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvivik.application.MyApplication;

public class SpUtils {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static final  String PREF_NAME = "valvivik.shared";

    public static SpUtils getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private final static SpUtils instance = new SpUtils(MyApplication.getContext());
    }

    /**
     * Leaves prefs and editor null; only the constructor that takes a context opens the file.
     */
    private SpUtils() {

    }

    private SpUtils(Context ctx) {
        if (ctx != null) {
            prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static final String KEY_USER_ID = "user_id";
    public void setUserId(String userId) {
        editor.putString(KEY_USER_ID, userId);
        editor.commit();
    }
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public static final String KEY_USER_PHONE = "user_phone";
    public void setUserPhone(String phoneNumber) {
        editor.putString(KEY_USER_PHONE, phoneNumber);
        editor.commit();
    }
    public String getUserPhone() {
        return prefs.getString(KEY_USER_PHONE, "");
    }

    /**
     * Same key name as the token in SharedPreferanceUtils, but stored in a different file, so the
     * two values are independent.
     */
    public static final String KEY_TOKEN = "token";
    public void setToken(String token) {
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }
    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void clear() {
        // Returns without doing anything when no editor was created, for example after a null
        // context at construction.
        if (editor == null) {
            return;
        }
        
        editor.clear();
        editor.commit();
    }

    public static final String KEY_ID_CARD = "id_card";
    
    public static final String KEY_USER_NAME = "user_name";

    public static final String KEY_BURIED_POINT = "buried_point";
    public String getBuriedPoint(){
        return prefs.getString(KEY_BURIED_POINT,"");
    }

    public boolean setBuriedPoint(String from){
        editor.putString(KEY_BURIED_POINT,from);
        // Returns the result of commit, which is true only when the write reached storage, so
        // callers can check it.
        return editor.commit();
    }
}
