package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 发送验证码
 */
public class GetCodeEntity extends BaseEntity {

    private String oidPlat;

    private String noOrder;
    private String state;

    public GetCodeEntity() {
        setUrl("https://api.paysdk.example/hxapi/getcode/v1.0");
    }

    @Override
    public void pack() {
        try {
            getDefaultJson().put("", oidPlat);
            getDefaultJson().put("noOrder", noOrder);
            getDefaultJson().put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValidate() {
        return !(TextUtils.isEmpty(noOrder) || TextUtils.isEmpty(oidPlat));
    }

    @Override
    public boolean unPack(JSONObject jsonObject) {
        return false;
    }

    public void setOidPlat(String oidPlat) {
        this.oidPlat = oidPlat;
    }

    public void setNoOrder(String noOrder) {
        this.noOrder = noOrder;
    }

    public void setState(String state) {
        this.state = state;
    }
}
