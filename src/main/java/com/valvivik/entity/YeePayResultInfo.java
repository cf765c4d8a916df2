package com.valvivik.entity;

/**
 * Response of the YeePay order state.
 */
public class YeePayResultInfo {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderState;

        public String getOrderState() {
            return orderState;
        }
    }
}
