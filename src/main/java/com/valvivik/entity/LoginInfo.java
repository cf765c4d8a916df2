/*
 * Models a login response: code and msg text plus a DataBean that gathers the User, UserInfo,
 * UserBank, UserJob and CreditRating objects, an OprateState of switches, two card objects, two
 * Double figures, a flag and a list of date strings. Values pass only through getters and setters,
 * none of which copy or check what they store. A caller that changes a returned object or list
 * therefore changes the one held here.
 */
package com.valvivik.entity;

import com.galsavan.entity.CreditRating;
import com.galsavan.entity.User;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of code, msg and data. It and the nested DataBean are declared
 * Serializable.
 */
public class LoginInfo implements Serializable {
    /**
     * code and msg are plain text that this class never reads, so judging success from code is
     * left entirely to the caller.
     */
    private String code;
    private String msg;
    /**
     * DataBean implements Serializable, but User, CreditRating (and its LoanPurposeInfo list) and
     * CreditCard do not, so serializing a LoginInfo whose data holds any of them still throws
     * NotSerializableException.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, so it is built without a LoginInfo. Because it is Serializable and declares
     * no serialVersionUID, Java derives its version from the class shape, so adding, removing or
     * retyping a field makes earlier serialized forms unreadable.
     */
    public static class DataBean implements Serializable {
        private String isNeedBuyFee;
        private User user;
        private UserInfo userInfo;
        private UserBank userBank;
        private CreditRating creditRating;
        /**
         * countNoRepay and overdueStatus are boxed Doubles that stay null when absent, and
         * unboxing either into a double then throws NullPointerException.
         */
        private Double countNoRepay;
        private UserJob userJob;
        private OprateState openStates;
        private CreditCard creditCard;
        private VipCard card;
        private Double overdueStatus;
        /**
         * The list is stored and returned as the same reference. It may be null, and any change
         * made through getPlayDates alters this bean's contents.
         */
        private List<String> playDates;

        public String getIsNeedBuyFee() {
            return isNeedBuyFee;
        }

        public void setIsNeedBuyFee(String isNeedBuyFee) {
            this.isNeedBuyFee = isNeedBuyFee;
        }

        public Double getOverdueStatus() {
            return overdueStatus;
        }

        public void setOverdueStatus(Double overdueStatus) {
            this.overdueStatus = overdueStatus;
        }

        public Double getCountNoRepay() {
            return countNoRepay;
        }

        public void setCountNoRepay(Double countNoRepay) {
            this.countNoRepay = countNoRepay;
        }

        public CreditRating getCreditRating() {
            return creditRating;
        }

        public void setCreditRating(CreditRating creditRating) {
            this.creditRating = creditRating;
        }

        public OprateState getOpenStates() {
            return openStates;
        }

        public void setOpenStates(OprateState openStates) {
            this.openStates = openStates;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserBank getUserBank() {
            return userBank;
        }

        public void setUserBank(UserBank userBank) {
            this.userBank = userBank;
        }

        public UserJob getUserJob() {
            return userJob;
        }

        public void setUserJob(UserJob userJob) {
            this.userJob = userJob;
        }

        public CreditCard getCreditCard() {
            return creditCard;
        }

        public void setCreditCard(CreditCard creditCard) {
            this.creditCard = creditCard;
        }

        public VipCard getCard() {
            return card;
        }

        public void setCard(VipCard card) {
            this.card = card;
        }

        public List<String> getPlayDates() {
            return playDates;
        }

        public void setPlayDates(List<String> playDates) {
            this.playDates = playDates;
        }
    }
}
