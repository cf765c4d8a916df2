// Stand-in for the JPush client SDK's JPushInterface (not served by any registry). init() gives
// the install a registration id once (kept in SharedPreferences) and announces it with the
// REGISTRATION broadcast; stopped/resumed state is kept there too. deliver() sends a push the way
// JPush hands it to the app: a broadcast with JPush's action and extras, in the app's package
// category, to the app's own receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").length() > 0) {
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        if (debugMode) {
            Log.d(TAG, "registered, id " + id);
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_REGISTRATION_ID, id);
        deliver(context, ACTION_REGISTRATION_ID, extras);
    }

    /** The install's registration id, or "" before init registered it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Session statistics hook; this stand-in keeps no statistics. */
    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getName());
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
    }

    /**
     * Hands a push to the app as JPush does, e.g. action "cn.jpush.android.intent.NOTIFICATION_OPENED"
     * with extra "cn.jpush.android.EXTRA" holding the JSON extras. Nothing is delivered while push is
     * stopped.
     */
    public static void deliver(Context context, String action, Bundle extras) {
        if (isPushStopped(context)) {
            return;
        }
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
