package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 申请绑卡
 */
public class ApplyBindCardEntity extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String userId;
    private String name;
    private String idNo;
    private String cardNo;
    private String bindMob;
    private String notifyUrl;

    public ApplyBindCardEntity(String oidPlat, String noOrder, String dtOrder, String userId, String name, String idNo, String cardNo, String bindMob, String notifyUrl) {
        this();
        this.oidPlat = oidPlat;
        this.noOrder = noOrder;
        this.dtOrder = dtOrder;
        this.userId = userId;
        this.name = name;
        this.idNo = idNo;
        this.cardNo = cardNo;
        this.bindMob = bindMob;
        this.notifyUrl = notifyUrl;
    }

    public ApplyBindCardEntity() {
        setUrl("https://api.paysdk.example/hxapi/register/v1.0");
    }

    @Override
    public void pack() {
        try {
            getDefaultJson().put("", oidPlat);
            getDefaultJson().put("noOrder", noOrder);
            getDefaultJson().put("dtOrder", dtOrder);
            getDefaultJson().put("userId", userId);
            getDefaultJson().put("name", name);
            getDefaultJson().put("", idNo);
            getDefaultJson().put("cardNo", cardNo);
            getDefaultJson().put("", bindMob);
            getDefaultJson().put("notifyUrl", notifyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValidate() {
        return !(TextUtils.isEmpty(noOrder) || TextUtils.isEmpty(oidPlat) || TextUtils.isEmpty(dtOrder)
                || TextUtils.isEmpty(userId) || TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(idNo) || TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(bindMob) || TextUtils.isEmpty(notifyUrl));
    }

    @Override
    public boolean unPack(JSONObject jsonObject) {
        return false;
    }

    public String getOidPlat() {
        return oidPlat;
    }

    public void setOidPlat(String oidPlat) {
        this.oidPlat = oidPlat;
    }

    public String getNoOrder() {
        return noOrder;
    }

    public void setNoOrder(String noOrder) {
        this.noOrder = noOrder;
    }

    public String getDtOrder() {
        return dtOrder;
    }

    public void setDtOrder(String dtOrder) {
        this.dtOrder = dtOrder;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBindMob() {
        return bindMob;
    }

    public void setBindMob(String bindMob) {
        this.bindMob = bindMob;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
