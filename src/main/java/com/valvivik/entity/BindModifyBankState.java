package com.valvivik.entity;

/**
 * Whether the user has signed and may change the bound card.
 */
public class BindModifyBankState {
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
        private String isSign;
        private String isModifyBankCard;

        public String getIsSign() {
            return isSign;
        }

        public String getIsModifyBankCard() {
            return isModifyBankCard;
        }
    }
}
