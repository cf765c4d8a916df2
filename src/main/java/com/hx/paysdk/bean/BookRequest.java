package com.hx.paysdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 提交平台订单与用户信息
 */
public class BookRequest extends BaseEntity {
    private String oidPlat;
    private String noOrder;
    private String dtOrder;
    private String hxUserId;

    public BookRequest(String oidPlat, String noOrder, String dtOrder, String hxUserId) {
        this();
        this.oidPlat = oidPlat;
        this.noOrder = noOrder;
        this.dtOrder = dtOrder;
        this.hxUserId = hxUserId;
    }

    public BookRequest() {
        setUrl("https://api.paysdk.example/hxapi/book/v1.0");
    }

    @Override
    public void pack() {
        try {
            getDefaultJson().put("", oidPlat);
            getDefaultJson().put("noOrder", noOrder);
            getDefaultJson().put("dtOrder", dtOrder);
            getDefaultJson().put("", hxUserId);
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
        return !(TextUtils.isEmpty(oidPlat) || TextUtils.isEmpty(noOrder) || TextUtils.isEmpty(dtOrder)
                || TextUtils.isEmpty(hxUserId));
    }
}
