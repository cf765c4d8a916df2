package com.valvivik.entity;

/**
 * Response of the Haixiang authentication info used to start card binding.
 */
public class HaiXiangBankInfo {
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

    /**
     * isSupportHx "1": the bank is supported.
     */
    public static class DataBean {
        private String isSupportHx;
        private String name;
        private String id_no;
        private String card_no;
        private String user_id;
        private String dt_order;
        private String no_order;
        private String notify_url;
        private String oid_plat;

        public String getIsSupportHx() {
            return isSupportHx;
        }

        public String getName() {
            return name;
        }

        public String getId_no() {
            return id_no;
        }

        public String getCard_no() {
            return card_no;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getDt_order() {
            return dt_order;
        }

        public String getNo_order() {
            return no_order;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOid_plat() {
            return oid_plat;
        }
    }
}
