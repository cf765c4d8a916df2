package com.valvivik.entity;

import com.galsavan.entity.UserBank;

/**
 * Response of the card-binding confirmation: the bound card.
 */
public class ReserveBindCardInfo {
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
        private UserBank userBank;

        public UserBank getUserBank() {
            return userBank;
        }
    }
}
