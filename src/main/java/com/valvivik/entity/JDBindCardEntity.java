package com.valvivik.entity;

/**
 * Response of the JD card-binding request: agreement and trade numbers.
 */
public class JDBindCardEntity {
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
        private String agreementNo;
        private String outTradeNo;

        public String getAgreementNo() {
            return agreementNo;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }
    }
}
