package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 绑卡短信验证
 */
public class VerifyCodeRequest extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String hxUserId;
    private String state;
    private String verifyCode;

    public VerifyCodeRequest() {
        setUrl("https://api.paysdk.example/hxapi/register/verify/v1.0");
    }

    @Override
    public void pack() {
        try {
            getDefaultJson().put("", oidPlat);
            getDefaultJson().put("noOrder", noOrder);
            getDefaultJson().put("dtOrder", dtOrder);
            getDefaultJson().put("", hxUserId);
            getDefaultJson().put("state", state);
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
                || TextUtils.isEmpty(hxUserId) || TextUtils.isEmpty(verifyCode));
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

    public void setDtOrder(String dtOrder) {
        this.dtOrder = dtOrder;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
