package com.valvivik.entity;

/**
 * Response of the bank lookup by card number: bank code and name.
 */
public class GetBankInfoEntity {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
