// Stand-in for the member records of the ZX identity plug-in (the plug-in in the ZX SDK's asset `data`, which keeps
// them with its vendor; not served by any registry): one record per client app and client user, in the plug-in's own
// preferences, with the keys the SDK's com.zx.android.api.data.Member reads.
package com.zx.android.api.impl_v3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class MemberStore {
    static final String PREFERENCES = "zxsdk_impl_members";

    private final SharedPreferences sp;

    MemberStore(Context context) {
        sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Saves the member bound to the client user; a user bound before keeps the uid. */
    void bind(String appId, String clientUserId, String mobile, String name, String number, String frontPath,
              String backPath, boolean submitted) {
        JSONObject member = find(appId, clientUserId);
        try {
            if (member == null) {
                member = new JSONObject().put("uid", UUID.randomUUID().toString());
            }
            member.put("clientUserId", clientUserId)
                    .put("mobileNo", mobile)
                    .put("memberName", name)
                    .put("idcard", number)
                    .put("imgUrls", new JSONArray().put(frontPath).put(backPath))
                    .put("submitted", submitted);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sp.edit().putString(key(appId, clientUserId), member.toString()).commit();
    }

    /** Marks the client user's member as submitted; false when the user has no member. */
    boolean submit(String appId, String clientUserId) {
        JSONObject member = find(appId, clientUserId);
        if (member == null) {
            return false;
        }
        try {
            member.put("submitted", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sp.edit().putString(key(appId, clientUserId), member.toString()).commit();
        return true;
    }

    private JSONObject find(String appId, String clientUserId) {
        String json = sp.getString(key(appId, clientUserId), null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String key(String appId, String clientUserId) {
        return appId + "/" + clientUserId;
    }
}
