package com.valvivik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the membership card list. DataBean is passed to the card screen as a
 * Serializable extra.
 */
public class VipCardModel {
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

    public static class DataBean implements Serializable {
        private List<CardInfoListBean> cardInfoList;

        public List<CardInfoListBean> getCardInfoList() {
            return cardInfoList;
        }

        /**
         * src, des and check are filled in locally.
         */
        public static class CardInfoListBean implements Serializable {
            private int id;
            private String cardName;
            private String cardCash;
            private int src;
            private String des;
            private boolean check;

            public int getId() {
                return id;
            }

            public String getCardName() {
                return cardName;
            }

            public String getCardCash() {
                return cardCash;
            }

            public int getSrc() {
                return src;
            }

            public void setSrc(int src) {
                this.src = src;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public boolean getCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
