package com.valvivik.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Membership screens register here by type ("type_vip_card", "type_setting", ...) with the card's
 * natural expiry time, if any; the expiry tip is shown when a type gets a new time.
 */
public class HeadManager {

    private static final HeadManager instance = new HeadManager();
    private final Map<String, String> failureTimes = new HashMap<>();

    public static HeadManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String type) {
        init(activity, type, "");
    }

    public void init(Activity activity, String type, String naturalFailureTime) {
        String previous = failureTimes.put(type, naturalFailureTime);
        if (!TextUtils.isEmpty(naturalFailureTime) && !naturalFailureTime.equals(previous)) {
            Toast.makeText(activity, "会员卡将于" + naturalFailureTime + "到期自然失效", Toast.LENGTH_LONG).show();
        }
    }
}
