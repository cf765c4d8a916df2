package com.valvivik.entity;

import java.io.Serializable;

/**
 * Response of the card-return query: the card to return.
 */
public class ReturnCardReasonInfo {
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
        private CardBean card;

        public CardBean getCard() {
            return card;
        }

        /**
         * Passed to the return-card screen as a Serializable extra.
         */
        public static class CardBean implements Serializable {
            private String cardName;
            private String cardCash;
            private String naturalFailureTime;

            public String getCardName() {
                return cardName;
            }

            public String getCardCash() {
                return cardCash;
            }

            public String getNaturalFailureTime() {
                return naturalFailureTime;
            }
        }

        public static class ReasonListBean {
            private String value;
            private boolean check;

            public String getValue() {
                return value;
            }

            public boolean getCheck() {
                return check;
            }
        }
    }
}
