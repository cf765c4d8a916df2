package com.valvivik.entity;

/**
 * Response of the card-binding reservation: contract number and user bank id.
 */
public class BindCardReserveInfo {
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
        private String contractNum;
        private String userBankId;

        public String getContractNum() {
            return contractNum;
        }

        public String getUserBankId() {
            return userBankId;
        }
    }
}
