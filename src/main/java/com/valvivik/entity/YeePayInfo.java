package com.valvivik.entity;

/**
 * Response of the YeePay order: request number and pay purpose.
 */
public class YeePayInfo {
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
        private String requestno;
        private String payPurpose;

        public String getRequestno() {
            return requestno;
        }

        public String getPayPurpose() {
            return payPurpose;
        }
    }
}
