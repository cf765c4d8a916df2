package com.valvivik.entity;

/**
 * Response of the Baofoo pre-payment: the transaction to confirm with the SMS code.
 */
public class PrepaymentInfo {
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
        private String transNo;
        private String businessNo;
        private String transChannel;
        private String transType;
        private String additionalInfo;
        private String realRepayMoney;
        private String bankCardId;
        private String bankCardName;

        public String getTransNo() {
            return transNo;
        }

        public String getBusinessNo() {
            return businessNo;
        }

        public String getTransChannel() {
            return transChannel;
        }

        public String getTransType() {
            return transType;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public String getRealRepayMoney() {
            return realRepayMoney;
        }

        public String getBankCardId() {
            return bankCardId;
        }

        public String getBankCardName() {
            return bankCardName;
        }
    }
}
