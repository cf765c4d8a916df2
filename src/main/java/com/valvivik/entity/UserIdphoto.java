package com.valvivik.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 用户身份证照片：服务端地址（card*Url）与本地缓存路径（mobileIdCard*），按userId查询
 */
public class UserIdphoto extends SugarRecord implements Serializable {
    private Long userId;
    private String state;
    private String cardFrontUrl;
    private String cardBackUrl;
    private String cardHandUrl;
    private String mobileIdCardFront;
    private String mobileIdCardBack;
    private String mobileIdCardHand;

    public String getState() {
        return state;
    }

    public String getCardFrontUrl() {
        return cardFrontUrl;
    }

    public String getCardBackUrl() {
        return cardBackUrl;
    }

    public String getCardHandUrl() {
        return cardHandUrl;
    }

    public String getMobileIdCardFront() {
        return mobileIdCardFront;
    }

    public void setMobileIdCardFront(String mobileIdCardFront) {
        this.mobileIdCardFront = mobileIdCardFront;
    }

    public String getMobileIdCardBack() {
        return mobileIdCardBack;
    }

    public void setMobileIdCardBack(String mobileIdCardBack) {
        this.mobileIdCardBack = mobileIdCardBack;
    }

    public String getMobileIdCardHand() {
        return mobileIdCardHand;
    }

    public void setMobileIdCardHand(String mobileIdCardHand) {
        this.mobileIdCardHand = mobileIdCardHand;
    }
}
