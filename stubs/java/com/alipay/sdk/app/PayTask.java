// Stand-in for the Alipay SDK's PayTask (not served by any registry): a pay service stand-in. With
// no Alipay app to pay in, payV2 answers "6001" (cancelled by the user). Test code may set
// paidForTests so the order is answered as paid ("9000"), with the alipay_trade_app_pay_response
// built from the order string's biz_content (out_trade_no, total_amount) and app_id.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    /** Only test code sets this. */
    public static volatile boolean paidForTests;

    /** The SDK shows its pay screens over this activity; the stand-in has none to show. */
    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK, so callers run it off the main thread. Keys: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        if (!paidForTests) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户中途取消");
            return answer;
        }
        Map<String, String> order = parseOrder(orderInfo);
        try {
            JSONObject biz = new JSONObject(order.containsKey("biz_content") ? order.get("biz_content") : "{}");
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", order.containsKey("app_id") ? order.get("app_id") : "");
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("total_amount", biz.optString("total_amount"));
            response.put("trade_no", UUID.randomUUID().toString().replace("-", ""));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            result.put("sign_type", order.containsKey("sign_type") ? order.get("sign_type") : "");
            answer.put("resultStatus", "9000");
            answer.put("result", result.toString());
            answer.put("memo", "");
        } catch (JSONException e) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "订单信息错误");
        }
        return answer;
    }

    /** The order string is k=v&k=v with URL-encoded values. */
    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        if (orderInfo == null) {
            return order;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return order;
    }
}
