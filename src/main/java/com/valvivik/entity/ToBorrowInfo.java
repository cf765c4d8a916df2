package com.valvivik.entity;

import com.galsavan.entity.CreditRating;

/**
 * Response of the borrow page: credit rating and the loan advert.
 */
public class ToBorrowInfo {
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
        private CreditRating creditRating;
        private String id;
        private String loanAdPicUrl;
        private String loanAdUrl;

        public CreditRating getCreditRating() {
            return creditRating;
        }

        public String getId() {
            return id;
        }

        public String getLoanAdPicUrl() {
            return loanAdPicUrl;
        }

        public String getLoanAdUrl() {
            return loanAdUrl;
        }
    }
}
