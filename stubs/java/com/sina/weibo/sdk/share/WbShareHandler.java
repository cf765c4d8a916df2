// Stand-in for the Weibo SDK 4.x WbShareHandler (not served by any registry). Every message is
// recorded in SHARED. With the Weibo app installed the message is handed to it, and its answer
// comes back to the activity's onNewIntent; without it the share fails, and that answer is sent
// back to the activity the same way. doResultIntent turns the answer into the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {
    /** Intent extra with the share answer: 0 success, 1 cancelled, 2 failed. */
    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    /** Every message passed to shareMessage, in order. */
    public static final List<WeiboMultiMessage> SHARED =
            Collections.synchronizedList(new ArrayList<WeiboMultiMessage>());

    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Takes the app key registered with WbSdk.install. */
    public void registerApp() {
        appKey = WbSdk.getAuthInfo() == null ? null : WbSdk.getAuthInfo().getAppKey();
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        SHARED.add(message);
        if (WbSdk.isWbInstall(activity)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.sina.weibo");
            intent.putExtra("appKey", appKey);
            if (message.textObject != null) {
                intent.putExtra(Intent.EXTRA_TITLE, message.textObject.title);
                intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
                intent.putExtra("actionUrl", message.textObject.actionUrl);
            }
            activity.startActivity(intent);
            return;
        }
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        answer.putExtra(EXTRA_RESULT, RESULT_FAIL);
        activity.startActivity(answer);
    }

    /** Reports the answer an intent carries; intents without one are ignored. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT) || callback == null) {
            return;
        }
        int result = intent.getIntExtra(EXTRA_RESULT, RESULT_FAIL);
        if (result == RESULT_OK) {
            callback.onWbShareSuccess();
        } else if (result == RESULT_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
