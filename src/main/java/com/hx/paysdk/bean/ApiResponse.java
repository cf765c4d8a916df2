package com.hx.paysdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回：retCode、retMsg 及 data
 */
public class ApiResponse {

    private String retCode = "";
    private String retMsg = "";
    private JSONObject data = new JSONObject();

    public ApiResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            retCode = json.optString("retCode");
            retMsg = json.optString("retMsg");
            JSONObject d = json.optJSONObject("data");
            if (d != null) {
                data = d;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public String getDataString() {
        return data.toString();
    }

    /**
     * 取data中的字段
     */
    public String getString(String key) {
        return data.optString(key);
    }
}
