/*
 * Runs a two-step credit authorization flow for the host activity, with network work on the
 * RequestManager thread pool and UI work on a Handler. requestZhimaParams posts the current user's
 * id and token, parses the reply into ZhiMa and sends it as MSG_ZHIMA_PARAMS; on code "0" the
 * handler stores sign and params and passes them to CreditAuthHelper.creditAuth. When that
 * listener's a callback gets a non-null Bundle, requestScore posts the Bundle's "params" entry,
 * and the MSG_ZHIMA_SCORE branch opens CertificationSdActivity and finishes the host activity. A
 * reply for which StringUtils.a returns true is sent as MSG_NETWORK_TIMEOUT instead, which only
 * shows a toast.
 */
package com.valvivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.google.gson.Gson;
import com.valvivik.credit.sdk.CreditAuthHelper;
import com.valvivik.credit.sdk.DemoPresenter;
import com.valvivik.credit.sdk.DemoView;
import com.valvivik.entity.ZhiMa;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class DemoPresenterImpl extends BaseActivity implements DemoPresenter{

    private static final String TAG = "ZHIMA_DemoPresenterImpl";

    /**
     * Host activity from the constructor; it is the context for the auth SDK and the toasts, and
     * it starts the next screen and is finished once the score reply arrives.
     */
    private Activity activity;

    /**
     * Receives the text of each authorization outcome from the listener callbacks.
     */
    private DemoView view;

    // 从商户服务端获取的参数
    private String params;
    // 从商户服务端获取的签名信息
    private String sign;

    /**
     * One Gson instance shared by both request runnables; fromJson runs on pool threads.
     */
    private Gson gson7 = new Gson();

    /**
     * Values for Message.what: the runnables pick one and the handler switches on it.
     */
    public static final int MSG_NETWORK_TIMEOUT = 0x123;
    public static final int MSG_ZHIMA_PARAMS = 0x124;
    public static final int MSG_ZHIMA_SCORE = 0x125;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs this
     * presenter; handleMessage, with its toasts, dialog and navigation, runs on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NETWORK_TIMEOUT:
                    showToast(Constants.NETWORK_ERROR_MESSAGE);
                    break;
                case MSG_ZHIMA_PARAMS:
                    ZhiMa zhiMa = (ZhiMa) msg.obj;
                    hideLoadingDialog();
                    // A null object, such as a reply that parses as JSON null, gets a toast and
                    // skips the block below.
                    if (zhiMa == null) {
                        showToast("网络超时，请再试!");
                    }
                    // 从商户服务端获取参数
                    if (zhiMa != null) {
                        // Only code "0" continues to authorization; any other code hands the
                        // server's msg to ToastUtils.a and stops.
                        if ("0".equals(zhiMa.getCode())) {
                            //请求成功
                            sign = zhiMa.getData().getSign();
                            params = zhiMa.getData().getParams();
                            hideLoadingDialog();
                            try {
                                // Empty map passed as the extra-argument map of creditAuth.
                                HashMap<String, String> apiRequestBatchActionIds = new HashMap<>();
                                CreditAuthHelper.creditAuth(activity, "ZHIMA_APP_ID", params, sign, apiRequestBatchActionIds, new ICreditListener() {

                                    @Override
                                    public void a(Bundle bundle) {
                                        view.showAuthResult("授权成功");
                                        if (bundle != null) {
                                            bundle.keySet();
                                            if (Constants.CURRENT_USER != null) {
                                                String userId = Constants.CURRENT_USER.getId() + "";
                                            }
                                            requestScore(bundle);
                                        }
                                    }

                                    @Override
                                    public void b(Bundle bundle) {
                                        view.showAuthResult("授权错误");
                                        Log.d(TAG, "DemoPresenterImpl.doCreditAuthRequest.onError.");
                                    }

                                    @Override
                                    public void onCancel() {
                                        view.showAuthResult("授权失败");
                                        Log.d(TAG, "DemoPresenterImpl.doCreditAuthRequest.onCancel.");
                                    }

                                });

                            } catch (Exception e) {
                                Log.e(TAG, "DemoPresenterImpl.doCreditAut、、hRequest.exception=" + e.toString());
                            }
                        } else {
                            ToastUtils.a(activity, zhiMa.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                    break;
                case MSG_ZHIMA_SCORE:
                    // Navigation below depends only on activity being non-null, so a null score
                    // still opens CertificationSdActivity after its toast; only the
                    // MSG_NETWORK_TIMEOUT path leaves the user on this screen.
                    hideLoadingDialog();
                    ZhiMa score = (ZhiMa) msg.obj;
                    if (score == null) {
                        showToast("网络链接超时，请稍后再试!");
                    }
                   if(activity != null){
                       activity.startActivity(new Intent(activity, CertificationSdActivity.class));
                       activity.finish();
                   }
                    if (score != null && !TextUtils.isEmpty(score.toString())) {
                        // The server's message is shown only for code "0".
                        if("0".equals(score.getCode())) {
                            ToastUtils.a(activity, score.getMsg(), Toast.LENGTH_LONG);
                        }
                    }


                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Stores the host activity and view; no request starts until startAuth is called.
     */
    public DemoPresenterImpl(Activity ac, DemoView view) {
        this.activity = ac;
        this.view = view;
    }

    /**
     * 启动授权页
     */
    @Override
    public void startAuth() {
        String userId = "";
        if (Constants.CURRENT_USER != null) {
            userId = Constants.CURRENT_USER.getId() + "";
        }

        requestZhimaParams();
    }

    public  void requestZhimaParams(){
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A fresh Message for each run; what and obj are filled below and read in
                // handleMessage.
                Message message = new Message();
                String url = Constants.BASE_URL + "/api/zhima/getZhimaParams";
                Map<String, Object> map = new HashMap<>();
                String userId = "";
                if (Constants.CURRENT_USER != null) {
                    userId = Constants.CURRENT_USER.getId() + "";
                }
                map.put("userId", userId);
                // Without a logged-in user, both userId and token are sent as empty strings.
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                // Blocking call, which is why this runs on a pool thread rather than the caller's
                // thread.
                String result = HttpUtils.request(url, map, DemoPresenterImpl.this);
                if (StringUtils.a(result)) {
                    message.what = MSG_NETWORK_TIMEOUT;
                } else {
                    message.what = MSG_ZHIMA_PARAMS;
                    ZhiMa zhiMa = gson7.fromJson(result, ZhiMa.class);
                    message.obj = zhiMa;
                }
                // Hands the result to the handler's thread; nothing in this runnable touches
                // views.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Called from the auth listener with its Bundle; b is final so the runnable can read it.
     */
    public  void requestScore(final Bundle b){
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                String url = Constants.BASE_URL + "/api/zhima/getScore";
                Map<String, Object> map = new HashMap<>();
                // Bundle.getString gives null when the key is missing, and HashMap stores that
                // null as the value.
                map.put("params", b.getString("params"));
                String userId = "";
                if (Constants.CURRENT_USER != null) {
                    userId = Constants.CURRENT_USER.getId() + "";
                }
                map.put("userId", userId);
                map.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String result = HttpUtils.request(url, map, DemoPresenterImpl.this);
                if (StringUtils.a(result)) {
                    message.what = MSG_NETWORK_TIMEOUT;
                } else {
                    message.what = MSG_ZHIMA_SCORE;
                    ZhiMa score = gson7.fromJson(result, ZhiMa.class);
                    message.obj = score;
                }
                // Same hand-off as requestZhimaParams, with MSG_ZHIMA_SCORE carrying the parsed
                // reply.
                handler.sendMessage(message);
            }
        });
    }
}
