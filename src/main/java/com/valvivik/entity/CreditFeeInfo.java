package com.valvivik.entity;

/**
 * Response of the credit-report fee order.
 */
public class CreditFeeInfo {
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
        private String cardId;
        private String creditTotalFee;
        private String creditPaymoney;

        public String getCardId() {
            return cardId;
        }

        public String getCreditTotalFee() {
            return creditTotalFee;
        }

        public String getCreditPaymoney() {
            return creditPaymoney;
        }
    }
}
