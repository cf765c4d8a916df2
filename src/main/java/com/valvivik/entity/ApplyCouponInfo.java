package com.valvivik.entity;

/**
 * Unread message counts: announcements, customer service and system.
 */
public class ApplyCouponInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int annCount;
        private int cusCount;
        private int sysCount;

        public int getAnnCount() {
            return annCount;
        }

        public int getCusCount() {
            return cusCount;
        }

        public int getSysCount() {
            return sysCount;
        }
    }
}
