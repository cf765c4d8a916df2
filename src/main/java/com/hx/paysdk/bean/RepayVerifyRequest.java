package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 还款短信验证
 */
public class RepayVerifyRequest extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String loanNumber;
    private String hxUserId;
    private String loanId;
    private String cardNum;
    private String verifyCode;

    public RepayVerifyRequest() {
        setUrl("https://api.paysdk.example/hxapi/repay/verify/v1.0");
    }

    @Override
    public void pack() {
        try {
            getDefaultJson().put("", oidPlat);
            getDefaultJson().put("noOrder", noOrder);
            getDefaultJson().put("dtOrder", dtOrder);
            getDefaultJson().put("loanNumber", loanNumber);
            getDefaultJson().put("", hxUserId);
            getDefaultJson().put("loanId", loanId);
            getDefaultJson().put("cardNum", cardNum);
            getDefaultJson().put("verifyCode", verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean unPack(JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean isValidate() {
        return !(TextUtils.isEmpty(noOrder) || TextUtils.isEmpty(oidPlat) || TextUtils.isEmpty(dtOrder)
                || TextUtils.isEmpty(loanNumber) || TextUtils.isEmpty(hxUserId) || TextUtils.isEmpty(loanId)
                || TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(verifyCode));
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

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
