package com.valvivik.entity;

/**
 * Refund reasons of a membership card.
 */
public class RefundCardInfo {

    public static class DataBean {

        public static class ReasonListBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
