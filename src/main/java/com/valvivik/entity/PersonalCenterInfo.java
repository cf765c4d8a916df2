package com.valvivik.entity;

import com.galsavan.entity.User;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;

/**
 * Response of the personal center: user records, cards and counters.
 */
public class PersonalCenterInfo {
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
        private User user;
        private UserInfo userInfo;
        private UserBank userBank;
        private CreditCard creditCard;
        private VipCard card;
        private Integer countNoRepay;
        private Integer overdueStatus;
        private String customerMobile;
        private String myOrderUrl;

        public User getUser() {
            return user;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public UserBank getUserBank() {
            return userBank;
        }

        public CreditCard getCreditCard() {
            return creditCard;
        }

        public VipCard getCard() {
            return card;
        }

        public Integer getCountNoRepay() {
            return countNoRepay;
        }

        public Integer getOverdueStatus() {
            return overdueStatus;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public String getMyOrderUrl() {
            return myOrderUrl;
        }
    }
}
