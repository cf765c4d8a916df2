package com.valvivik.entity;

/**
 * Response of the carrier service-password reset steps. code is a number; opt_code says
 * which step comes next (SMS code, image code in auth_code, ...).
 */
public class ChangeOperPassword {
    private int code;
    private String message;
    private String opt_code;
    private String auth_code;
    private String phone;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getOpt_code() {
        return opt_code;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public String getPhone() {
        return phone;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String idcard;
        private String data_message;

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getData_message() {
            return data_message;
        }
    }
}
