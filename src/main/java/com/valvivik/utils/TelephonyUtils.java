package com.valvivik.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

public class TelephonyUtils {

    /** The phone numbers of the SIMs in slots 1 and 2; empty when unknown or without permission. */
    public static TelephonyInfo getTelephonyInfo(Context context) {
        TelephonyInfo info = new TelephonyInfo();
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> subscriptions = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subscriptions != null) {
                for (SubscriptionInfo subscription : subscriptions) {
                    if (subscription.getSimSlotIndex() == 0) {
                        info.sim1 = subscription.getNumber();
                    } else if (subscription.getSimSlotIndex() == 1) {
                        info.sim2 = subscription.getNumber();
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static class TelephonyInfo {
        private String sim1;
        private String sim2;

        public String getSim1() {
            return sim1;
        }

        public String getSim2() {
            return sim2;
        }
    }
}
