/*
 * Models a repayment reply: a code, a message and a DataBean of fifteen string fields. Every
 * getter and setter only reads or writes its own field, with no parsing or checks, so values such
 * as fee_amount or rate stay as text.
 */
package com.valvivik.entity;

public class HaiXiangRepayInfo {

    private String code;
    private String msg;

    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An inner rather than static nested class: each DataBean belongs to an enclosing
     * HaiXiangRepayInfo, so code outside must create it as outer.new DataBean().
     */
    public class DataBean {
        private String oid_plat;
        private String no_order;
        private String fee_amount;
        private String loan_number;
        private String hx_user_id;
        private String dt_order;
        private String msg_order;
        /**
         * Field names keep their exact spelling and case, such as CardNum with a capital C and
         * repay_principa. A reflective JSON mapper matches keys by these names, so renaming a
         * field changes which key fills it.
         */
        private String CardNum;
        private String notify_url;
        private String rate;
        private String bindMob;
        /**
         * repay_interes and repay_Stringeres are separate fields; setting one leaves the other
         * unchanged.
         */
        private String repay_principa;
        private String repay_interes;
        private String repay_Stringeres;
        private String loan_id;

        public String getRepay_interes() {
            return repay_interes;
        }

        public void setRepay_interes(String repay_interes) {
            this.repay_interes = repay_interes;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBindMob() {
            return bindMob;
        }

        public void setBindMob(String bindMob) {
            this.bindMob = bindMob;
        }

        public String getOid_plat() {
            return oid_plat;
        }

        public void setOid_plat(String oid_plat) {
            this.oid_plat = oid_plat;
        }

        public String getNo_order() {
            return no_order;
        }

        public void setNo_order(String no_order) {
            this.no_order = no_order;
        }

        public String getFee_amount() {
            return fee_amount;
        }

        public void setFee_amount(String fee_amount) {
            this.fee_amount = fee_amount;
        }

        public String getLoan_number() {
            return loan_number;
        }

        public void setLoan_number(String loan_number) {
            this.loan_number = loan_number;
        }

        public String getHx_user_id() {
            return hx_user_id;
        }

        public void setHx_user_id(String hx_user_id) {
            this.hx_user_id = hx_user_id;
        }

        public String getDt_order() {
            return dt_order;
        }

        public void setDt_order(String dt_order) {
            this.dt_order = dt_order;
        }

        public String getMsg_order() {
            return msg_order;
        }

        public void setMsg_order(String msg_order) {
            this.msg_order = msg_order;
        }

        public String getCardNum() {
            return CardNum;
        }

        /**
         * The parameter is cardNum and the field is CardNum, so the plain assignment reaches the
         * field without this.
         */
        public void setCardNum(String cardNum) {
            CardNum = cardNum;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getRepay_principa() {
            return repay_principa;
        }

        public void setRepay_principa(String repay_principa) {
            this.repay_principa = repay_principa;
        }

        public String getRepay_Stringeres() {
            return repay_Stringeres;
        }

        public void setRepay_Stringeres(String repay_Stringeres) {
            this.repay_Stringeres = repay_Stringeres;
        }

        public String getLoan_id() {
            return loan_id;
        }

        public void setLoan_id(String loan_id) {
            this.loan_id = loan_id;
        }
    }
}
