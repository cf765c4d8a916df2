package com.valvivik.entity;

/**
 * Response of the aggregated-pay order: the prepay id.
 */
public class JuheOrderInfo {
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
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            private String prepay_id;

            public String getPrepay_id() {
                return prepay_id;
            }
        }
    }
}
