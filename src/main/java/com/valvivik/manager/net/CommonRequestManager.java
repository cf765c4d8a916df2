/*
 * Provides a lazily created singleton for shared requests. fetchPayOpenState posts the current
 * user's id and token to payOpenStatePath through RequestManager and passes the member pay-way
 * states to the caller's listener.
 */
package com.valvivik.manager.net;

import android.app.Activity;
import android.text.TextUtils;

import com.valvivik.entity.PayStates;
import com.valvivik.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class CommonRequestManager {
    private CommonRequestManager() {
    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is built lazily,
     * and JVM class initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final CommonRequestManager instance = new CommonRequestManager();
    }

    public static CommonRequestManager getInstance() {
        return Holder.instance;
    }

    public interface IResponceListener<T> {
        void onResult(T t);
    }

    public void fetchPayOpenState(final Activity activity, final IResponceListener listener) {
        Map<String, String> pamars = new HashMap<>();
        // With no logged-in user, userId and token are sent as empty strings rather than omitted.
        pamars.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        pamars.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        RequestManager.getInstance().request(activity, APIPathUtils.payOpenStatePath, pamars, new OnRequestParseListener<PayStates>() {
            @Override
            public void onParsed(PayStates payStates) {
                // The listener fires only for code "0" with non-null data. Any other code, null
                // data or a failure, whose handler is empty, never calls it, so callers must not
                // wait on it.
                if (TextUtils.equals(payStates.getCode(), "0")) {
                    if(payStates.getData() != null){
                        listener.onResult(payStates.getData().getMemberPayWayStates());
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
}
