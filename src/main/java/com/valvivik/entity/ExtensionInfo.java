/*
 * Models a reply with a code, a message and a DataBean of seven amounts, each carried as decimal
 * text. Nothing here computes one amount from another; each getter returns exactly what was
 * stored.
 */
package com.valvivik.entity;

/**
 * 展期数据模型
 */
public class ExtensionInfo {

    /**
     * code : 0
     * msg :
     * data : {"extensionAmount":"300.00","extensionTotalAmount":"944.15","interest":"50","repayTotal":"344.15","overdueFine":"259.60","principal":"300","premiumMoney":"84.55"}
     */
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
     * Static nested, so it can be created without an ExtensionInfo instance.
     */
    public static class DataBean {
        /**
         * extensionAmount : 300.00
         * extensionTotalAmount : 944.15
         * interest : 50
         * repayTotal : 344.15
         * overdueFine : 259.60
         * principal : 300
         * premiumMoney : 84.55
         */

        private String extensionAmount;
        /**
         * Amounts here arrive with differing precision, e.g. the sample has 300.00 for
         * extensionAmount and 300 for principal. "300.00".equals("300") is false, and so is
         * BigDecimal equals, which also compares scale. Compare them with new
         * BigDecimal(...).compareTo, which returns 0 for these two.
         */
        private String extensionTotalAmount;
        private String interest;
        private String repayTotal;
        private String overdueFine;
        private String principal;
        private String premiumMoney;

        public String getPrincipal() {
            return principal;
        }

        public void setPrincipal(String principal) {
            this.principal = principal;
        }

        public String getExtensionTotalAmount() {
            return extensionTotalAmount;
        }

        public void setExtensionTotalAmount(String extensionTotalAmount) {
            this.extensionTotalAmount = extensionTotalAmount;
        }

        public String getInterest() {
            return interest;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public String getExtensionAmount() {
            return extensionAmount;
        }

        public void setExtensionAmount(String extensionAmount) {
            this.extensionAmount = extensionAmount;
        }

        public String getOverdueFine() {
            return overdueFine;
        }

        public void setOverdueFine(String overdueFine) {
            this.overdueFine = overdueFine;
        }

        public String getPremiumMoney() {
            return premiumMoney;
        }

        public void setPremiumMoney(String premiumMoney) {
            this.premiumMoney = premiumMoney;
        }

        public String getRepayTotal() {
            return repayTotal;
        }

        public void setRepayTotal(String repayTotal) {
            this.repayTotal = repayTotal;
        }
    }
}
