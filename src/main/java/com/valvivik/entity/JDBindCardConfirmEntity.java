package com.valvivik.entity;

/**
 * Response of the JD card-binding confirmation.
 */
public class JDBindCardConfirmEntity {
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
        private String bankName;

        public String getBankName() {
            return bankName;
        }
    }
}
