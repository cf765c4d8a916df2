package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 还款重发验证码
 */
public class RepayCodeRequest extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String loanNumber;
    private String hxUserId;
    private String loanId;
    private String cardNum;

    public RepayCodeRequest() {
        setUrl("https://api.paysdk.example/hxapi/repay/getcode/v1.0");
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
                || TextUtils.isEmpty(cardNum));
    }

    public void setOidPlat(String oidPlat) {
        this.oidPlat = oidPlat;
    }

    public void setNoOrder(String noOrder) {
        this.noOrder = noOrder;
    }

    public void setDtOrder(String dtOrder) {
        this.dtOrder = dtOrder;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
