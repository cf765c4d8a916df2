/*
 * Runs a two-step credit authorization: it fetches signed parameters from the server, hands them
 * to CreditAuthHelper.authorize, then sends the SDK result back to fetch a score. startAuth calls
 * requestZhimaParams, whose request runs on the RequestManager thread pool and posts a
 * paramsLoaded or noData message to handler. The paramsLoaded branch calls authorize, and the
 * listener's a callback calls requestScore, which posts scoreLoaded. handler processes messages on
 * the thread that built this object, so the toasts and the start of CertificationSdActivity happen
 * there while network calls stay off it. The fields sign and params are written only inside
 * handler.
 */
package com.valvivik.credit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.google.gson.Gson;
import com.valvivik.activity.CertificationSdActivity;
import com.valvivik.entity.ZhiMa;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class DemoPresenterImpl extends Activity implements DemoPresenter {
    private static final String tag = "ZHIMA_DemoPresenterImpl";

    private Activity activity;
    private DemoView view;
    private Gson gson = new Gson();

    private String params, sign;

    /**
     * Message what codes passed from the background requests to handler; noData matches no case
     * and falls to default, so an empty response ends the flow with nothing shown.
     */
    public final static int noData = 291,paramsLoaded = 292,scoreLoaded = 293;

    /**
     * Stores the host activity and the view, and no request starts until startAuth. Construct it
     * on a thread with a Looper: the handler field is created during construction and binds to
     * that thread.
     */
    public DemoPresenterImpl(Activity activity, DemoView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void startAuth() {
        String user_id = "";
        if (Constants.CURRENT_USER != null) {
            user_id = Constants.CURRENT_USER.getId() + "";
        }

        // Only the params request starts here; the score request follows later from the SDK
        // callback.
        requestZhimaParams();

    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case scoreLoaded:
                    ZhiMa zhiMa = (ZhiMa) msg.obj;
                    if (activity != null) {
                        // Navigation happens on every scoreLoaded message whatever the server
                        // code, and the activity is finished before the toast below is shown.
                        activity.startActivity(new Intent(activity, CertificationSdActivity.class));
                        activity.finish();
                    }
                    // A null message object or a missing code shows nothing.
                    if(zhiMa != null && !TextUtils.isEmpty(zhiMa.toString())&& "0".equals(zhiMa.getCode())){
                        ToastUtils.a(activity, zhiMa.getMsg(), 1);
                    }
                    break;
                case paramsLoaded:
                    ZhiMa zhiMaParams = (ZhiMa) msg.obj;
                    if(zhiMaParams != null){
                        if("0".equals(zhiMaParams.getCode())){//获取参数成功
                            // Stored only after a code of "0"; a later paramsLoaded message
                            // overwrites both.
                            sign = zhiMaParams.getData().getSign();
                            params = zhiMaParams.getData().getParams();
                            try {
                                HashMap<String, String> ext_params = new HashMap<String, String>();
                                // ext_params is an empty map; the activity is handed to the SDK,
                                // whose outcome arrives through a, onCancel or b.
                                CreditAuthHelper.authorize(activity, "YOUR_APP_ID", params, sign, ext_params, new ICreditListener() {
                                    @Override
                                    public void a(Bundle result) {
                                        view.showAuthResult("授权成功");
                                        if (result != null) {
                                            result.keySet();
                                            String user_id = "";
                                            if (Constants.CURRENT_USER != null) {
                                                user_id = Constants.CURRENT_USER.getId() + "";
                                            }
                                            requestScore(result);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        view.showAuthResult("授权失败");
                                        Log.d(tag, "DemoPresenterImpl.doCreditAuthRequest.onCancel.");
                                    }

                                    @Override
                                    public void b(Bundle error) {
                                        view.showAuthResult("授权错误");
                                        Log.d(tag, "DemoPresenterImpl.doCreditAuthRequest.onError.");
                                    }
                                });
                            } catch (Exception e) {
                                Log.e(tag, "DemoPresenterImpl.doCreditAut、、hRequest.exception=" + e.toString());
                                view.showAuthResult("授权错误");
                            }
                        }else{//获取失败
                            // Uses the host activity as the toast context.
                            ToastUtils.a(activity, zhiMaParams.getMsg(), 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the signed parameters off the calling thread and answers only through handler, never
     * through a return value.
     */
    public void requestZhimaParams() {


        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();

                Map<String, String> map = new HashMap();
                // Without a current user, userId and token are sent as empty strings rather than
                // left out; getId() + "" turns the id into text, e.g. 42 becomes "42".
                map.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                String str = HttpUtils.request(Constants.BASE_URL + "/api/zhima/getZhimaParams", map, DemoPresenterImpl.this);
                // When StringUtils.a(str) holds, the message carries noData and no object;
                // otherwise the body is parsed into ZhiMa here, off the handler thread.
                if (StringUtils.a(str)) {
                    msg.what = noData;
                } else {
                    msg.what = paramsLoaded;
                    // Gson may return null for some bodies; both handler branches guard against this.
                    msg.obj = gson.fromJson(str,ZhiMa.class);
                }
                // A fresh Message is built on each run and sent once.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * bundle must be non-null; its "params" entry, which Bundle.getString returns as null when
     * absent, is sent with the same userId and token as the first request.
     */
    public void requestScore(final Bundle bundle) {
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();

                Map<String, String> map = new HashMap();

                map.put("params", bundle.getString("params"));
                map.put("userId", Constants.CURRENT_USER != null ? (Constants.CURRENT_USER.getId() + "") : "");
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");

                String str = HttpUtils.request(Constants.BASE_URL + "/api/zhima/getScore", map, DemoPresenterImpl.this);
                if (StringUtils.a(str)) {
                    msg.what = noData;
                } else {
                    msg.what = scoreLoaded;
                    msg.obj = gson.fromJson(str,ZhiMa.class);
                }
                handler.sendMessage(msg);
            }
        });
    }
}
