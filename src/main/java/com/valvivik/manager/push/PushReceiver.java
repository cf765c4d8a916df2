/*
 * Receives the push SDK's broadcast intents, logs each one with its extras, and acts only when a
 * notification is opened, passing the EXTRA payload to PushManager.handleNotificationClick.
 * Registration, custom-message, notification-received, rich-push and connection intents are only
 * logged. Any exception inside onReceive is caught and logged, so a bad intent ends the broadcast
 * without further effect.
 */
package com.valvivik.manager.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valvivik.application.MyApplication;
import com.valvivik.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null extras bundle makes describeExtras throw, which lands in the catch below
            // before any action is handled.
            Bundle bundle = intent.getExtras();
            LogUtils.logDebug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
            // The registration id is fetched from the SDK on every broadcast, only for this log
            // line.
            LogUtils.logDebug(TAG, "receive-------------" + JPushInterface.getRegistrationID(MyApplication.getContext()));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The id received here is only logged; uploading it is left to
                // PushManager.bindRegistrationId.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.logDebug(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

                LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.logDebug(TAG, "[MyReceiver] 用户点击打开了通知");
                openFromExtras(bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.logDebug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.logWarn(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                LogUtils.logDebug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Only the exception message is logged, and it can be null.
            LogUtils.logError(TAG, e.getMessage());
        }

    }

    /**
     * 解析消息内容
     *
     * @param bundle 内容
     */
    private void openFromExtras(Bundle bundle) {
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        // Title and description are passed as null; only the EXTRA JSON string drives the
        // navigation.
        PushManager.getInstance().handleNotificationClick(null, null, extraJson);
    }

    /**
     * Formats every bundle entry as a log line, reading the notification id as int and the
     * connection flag as boolean to match how they are stored.
     */
    private static String describeExtras(Bundle bundle) {

        StringBuilder sb = new StringBuilder();

        for (String key : bundle.keySet()) {

            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {

                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));

            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {

                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));

            } else if (key.equals("cn.jpush.android.EXTRA")) {

                // An empty or missing EXTRA is skipped with an info log instead of being parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.logInfo(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON key gets its own line under the EXTRA key; e.g. {"type":"2"}
                    // appends key:cn.jpush.android.EXTRA, value: [type - 2]. Invalid JSON logs an
                    // error and adds nothing for this key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }

                } catch (JSONException e) {
                    LogUtils.logError(TAG, "Get message extra JSON error!");
                }

            } else {

                // Any other key is printed through its value's string form.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
