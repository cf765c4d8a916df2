package com.valvivik.entity;

/**
 * Response of the WeChat order: the parameters of the pay request.
 */
public class WeChatOrderInfo {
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
            private String appId;
            private String partnerId;
            private String prepayId;
            private String nonceStr;
            private String timeStamp;
            private String packageValue;
            private String sign;
            private String outTradeNo;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimeStamp() {
                return timeStamp;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getSign() {
                return sign;
            }

            public String getOutTradeNo() {
                return outTradeNo;
            }
        }
    }
}
