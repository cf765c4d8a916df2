package com.valvivik.entity;

/**
 * Response of the carrier check.
 */
public class UserPhoneCheckResult {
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
        private String status;
        private String need;
        private String reason;
        private String type;

        public String getStatus() {
            return status;
        }

        public String getNeed() {
            return need;
        }

        public String getReason() {
            return reason;
        }

        public String getType() {
            return type;
        }
    }
}
