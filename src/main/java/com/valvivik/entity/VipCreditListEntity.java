package com.valvivik.entity;

import java.util.List;

/**
 * Response of the membership cards offered with the credit-report fee.
 */
public class VipCreditListEntity {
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
        private List<CardListBean> cardList;

        public List<CardListBean> getCardList() {
            return cardList;
        }

        /**
         * cardType, validity, vipDes and check are filled in locally.
         */
        public static class CardListBean {
            private String id;
            private String cardCash;
            private String currentPrice;
            private String creditFee;
            private String cardType;
            private String validity;
            private String vipDes;
            private boolean check;

            public String getId() {
                return id;
            }

            public String getCardCash() {
                return cardCash;
            }

            public void setCardCash(String cardCash) {
                this.cardCash = cardCash;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(String currentPrice) {
                this.currentPrice = currentPrice;
            }

            public String getCreditFee() {
                return creditFee;
            }

            public void setCreditFee(String creditFee) {
                this.creditFee = creditFee;
            }

            public String getCardType() {
                return cardType;
            }

            public void setCardType(String cardType) {
                this.cardType = cardType;
            }

            public String getValidity() {
                return validity;
            }

            public void setValidity(String validity) {
                this.validity = validity;
            }

            public String getVipDes() {
                return vipDes;
            }

            public void setVipDes(String vipDes) {
                this.vipDes = vipDes;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
