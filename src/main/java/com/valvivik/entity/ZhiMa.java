package com.valvivik.entity;

/**
 * Response of the Zhima authorization: signed parameters.
 */
public class ZhiMa {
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
        private String params;
        private String sign;

        public String getParams() {
            return params;
        }

        public String getSign() {
            return sign;
        }
    }
}
