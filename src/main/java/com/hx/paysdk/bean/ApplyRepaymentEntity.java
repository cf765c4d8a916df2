package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 申请还款
 */
public class ApplyRepaymentEntity extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String loanNumber;
    private String hxUserId;
    private String loanId;
    private String repayPrincipa;
    private String repayInteres;
    private String feeAmount;
    private String rate;
    private String msgOrder;
    private  String cardNum;
    private String notifyUrl;

    public ApplyRepaymentEntity(String oidPlat, String noOrder, String dtOrder, String loanNumber, String hxUserId, String loanId, String repayPrincipa, String repayInteres, String feeAmount, String rate, String msgOrder, String notifyUrl, String cardNum) {
        this();
        this.oidPlat = oidPlat;
        this.noOrder = noOrder;
        this.dtOrder = dtOrder;
        this.loanNumber = loanNumber;
        this.hxUserId = hxUserId;
        this.loanId = loanId;
        this.repayPrincipa = repayPrincipa;
        this.repayInteres = repayInteres;
        this.feeAmount = feeAmount;
        this.rate = rate;
        this.msgOrder = msgOrder;
        this.notifyUrl = notifyUrl;
        this.cardNum=cardNum;
    }

    public ApplyRepaymentEntity() {
        setUrl("https://api.paysdk.example/hxapi/repay/apply/v1.0");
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
            getDefaultJson().put("repayPrincipa", repayPrincipa);
            getDefaultJson().put("repayInteres", repayInteres);
            getDefaultJson().put("feeAmount", feeAmount);
            getDefaultJson().put("rate", rate);
            getDefaultJson().put("msgOrder", msgOrder);
            getDefaultJson().put("notifyUrl", notifyUrl);
            getDefaultJson().put("cardNum",cardNum);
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
                || TextUtils.isEmpty(loanNumber) || TextUtils.isEmpty(hxUserId) || TextUtils.isEmpty(loanId) ||
                TextUtils.isEmpty(repayPrincipa) || TextUtils.isEmpty(repayInteres) || TextUtils.isEmpty(feeAmount)
                || TextUtils.isEmpty(rate) || TextUtils.isEmpty(msgOrder) || TextUtils.isEmpty(cardNum) || TextUtils.isEmpty(notifyUrl));

    }

    public String getNoOrder() {
        return noOrder;
    }

    public String getOidPlat() {
        return oidPlat;
    }

    public void setOidPlat(String oidPlat) {
        this.oidPlat = oidPlat;
    }

    public void setNoOrder(String noOrder) {
        this.noOrder = noOrder;
    }

    public String getDtOrder() {
        return dtOrder;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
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

    public String getRepayPrincipa() {
        return repayPrincipa;
    }

    public void setRepayPrincipa(String repayPrincipa) {
        this.repayPrincipa = repayPrincipa;
    }

    public String getRepayInteres() {
        return repayInteres;
    }

    public void setRepayInteres(String repayInteres) {
        this.repayInteres = repayInteres;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(String msgOrder) {
        this.msgOrder = msgOrder;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
