package com.valvivik.entity;

/**
 * Response of the JD bound-card query.
 */
public class JDExistBankCardEntity {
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
        private String bankCard;
        private String bankName;

        public String getBankCard() {
            return bankCard;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
