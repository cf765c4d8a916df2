/*
 * Shows the WeChat payment result screen and, after a successful payment, confirms the order with
 * the backend and refreshes the cached VIP card. onResp starts requestPaymentNotice, which posts
 * from a pool thread through handler; whatever the notice returns, handler then calls
 * requestAccountInfo, whose reply either just closes the loading dialog or replaces the stored
 * VipCard. The dialog shown before the first request stays up across both requests. Leaving
 * through either button or the back key broadcasts a finish action, reports the time spent on
 * screen and closes the activity.
 */
package com.valvivik.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.activity.LoginActivity;
import com.valvivik.entity.PersonalCenterInfo;
import com.valvivik.entity.Third;
import com.valvivik.entity.VipCard;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.pay.PaymentManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.TimeStatisticsUtil;
import com.valvivik.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private Unbinder unbinder;
    @BindView(R.id.buy_card_scuessfulmsg)
    TextView buyCardScuessfulmsg;
    @BindView(R.id.button_sure)
    Button buttonSure;
    @BindView(R.id.button_ruturn)
    Button buttonRuturn;
    /**
     * Message codes for handler: 2 carries a parsed PersonalCenterInfo, 3 a parsed Third; the
     * public 0 and 1 below are also used as codes, 0 closing the dialog and 1 asking for account
     * info.
     */
    private static final int MSG_CARD_LOADED = 2;
    private static final int MSG_CARD_FAILED = 3;
    private IWXAPI api;
    private Dialog loadingDialog;
    /**
     * One Gson shared by both background requests to parse replies.
     */
    Gson gson = new Gson();
    /**
     * Set in onCreate and sent as the start of the span that saveOperatorTime reports.
     */
    private String startTime;
    public static final int TYPE_PAY_SUCCESS = 0;
    public static final int TYPE_PAY_FAILURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        startTime = TimeStatisticsUtil.currentTimestamp();

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
        // Binding must follow setContentView so the views exist, and setListeners uses the bound
        // buttons, so it runs last.
        unbinder = ButterKnife.bind(this);

        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Replaces the intent so getIntent returns the latest, and lets the SDK report a result
        // delivered to this already-running activity.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses that are null or not payment results are ignored, leaving the activity open.
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // Success keeps the screen open and starts the server check; a signing error or any other
        // code shows a toast and closes it.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ToastUtils.showToast("应用签名错误");
            finish();
        } else {
            ToastUtils.showToast("支付失败");
            finish();
        }
    }

    public void setListeners() {
        // Both buttons and the back key end the screen the same way: broadcast, time report, then
        // finish.
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFinishBroadcast();
                saveOperatorTime();
                finish();
            }
        });
        buttonRuturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFinishBroadcast();
                saveOperatorTime();
                finish();
            }
        });
    }

    /**
     * 处理成功的逻辑
     */
    public void onPaySuccess() {
        // Uses the order number most recently stored in PaymentManager's static field, not one
        // taken from the response.
        requestPaymentNotice(PaymentManager.lastOutTradeNo);
    }

    public void sendFinishBroadcast() {
        // Any receiver registered for this action string gets it; nothing is attached to the
        // intent.
        Intent intent = new Intent("com.mimidai.finish.activity");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        dismissLoading();
    }

    //微信显示到账户的查询
    private void requestPaymentNotice(final String orderId) {
        // With no signed-in user the login screen opens and this one closes with a fade, and no
        // request is made.
        if (Constants.CURRENT_USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            showLoading();
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    Map<String, String> params = new HashMap<>();
                    // The user is read again on the pool thread because it may have been cleared
                    // since the check above; empty strings are sent then.
                    params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    params.put("orderId", orderId);
                    final String reason = HttpUtils.request(Constants.BASE_URL + "/member/paymentNotice", params, WXPayEntryActivity.this);
                    // If StringUtils.a accepts the reply, code 1 is sent; otherwise code 3 with
                    // the reply parsed as Third. Both codes lead handler to requestAccountInfo, so
                    // the account is refreshed either way.
                    if (StringUtils.a(reason)) {
                        message.what = 1;
                    } else {
                        message.what = MSG_CARD_FAILED;
                        message.obj = gson.fromJson(reason, Third.class);
                    }
                    handler.sendMessage(message);
                }
            });
        }
    }

    //获取账户的详细信息
    private void requestAccountInfo() {
        if (Constants.CURRENT_USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // No dialog is shown here; the one from requestPaymentNotice is still up and is closed
            // by code 0 or 2.
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    final String reason = HttpUtils.request(Constants.BASE_URL + "/user/myAccount", params, WXPayEntryActivity.this);
                    // If StringUtils.a accepts the reply, code 0 only closes the dialog; otherwise
                    // the reply is parsed as PersonalCenterInfo and sent with code 2.
                    if (StringUtils.a(reason)) {
                        message.what = TYPE_PAY_SUCCESS;
                    } else {
                        message.what = MSG_CARD_LOADED;
                        message.obj = gson.fromJson(reason, PersonalCenterInfo.class);
                    }
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * messages sent from pool threads are handled there, where the dialog is touched and further
     * requests start.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_PAY_SUCCESS:
                    WXPayEntryActivity.this.dismissLoading();
                    break;
                case MSG_CARD_FAILED:
                    requestAccountInfo();
                    break;
                case TYPE_PAY_FAILURE:
                    requestAccountInfo();
                    break;
                case MSG_CARD_LOADED://界面的显示
                    WXPayEntryActivity.this.dismissLoading();
                    PersonalCenterInfo accountInfo = (PersonalCenterInfo) msg.obj;
                    if (accountInfo != null) {
                        // Code "0" with data updates the card cache; "1", or no parsed info,
                        // counts as no card; any other code, or "0" without data, changes nothing
                        // beyond closing the dialog.
                        if (accountInfo.getCode().equals("0")) {
                            if (accountInfo.getData() != null) {
                                accountInfo.getData().getUser();
                                accountInfo.getData().getUserInfo();

                                VipCard card = accountInfo.getData().getCard();
                                try {
                                    if (null != card) {
                                        // Old cards are deleted before saving so only the returned
                                        // card stays cached; the same delete runs when no card
                                        // came back.
                                        VipCard.deleteAll(VipCard.class);
                                        card.save();
                                        onCardSaved();
                                    } else {
                                        VipCard.deleteAll(VipCard.class);//没有贵人卡当然删除贵人卡的缓存信息
                                        onNoCard();
                                    }
                                } catch (Exception e) {
                                    LogUtils.logError("VipCard实体缓存异常");
                                    e.printStackTrace();
                                }
                            }
                        } else if (accountInfo.getCode().equals("1")) {
                            onNoCard();
                        }
                    } else {
                        onNoCard();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Hooks run after the card cache is replaced or cleared; both are empty here, so subclasses
     * may override them.
     */
    public void onCardSaved() {
    };

    public void onNoCard() {
    };

//    实时获取时间的统计
    private void saveOperatorTime() {
        if (Constants.CURRENT_USER == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // End time is taken on the main thread at the moment of leaving, before the background
            // post.
            final String endTime = TimeStatisticsUtil.currentTimestamp();
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    // The reply to this report is never read, so a failed report goes unnoticed.
                    params.put("type", "14");
                    params.put("startTime", startTime);
                    params.put("endTime", endTime);
                    HttpUtils.request(Constants.BASE_URL + "/member/saveUserOperatorTime", params, WXPayEntryActivity.this);
                }
            });
        }
    }

    protected void showLoading() {
        // Skipped when the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            loadingDialog = new Dialog(this, R.style.DialogStyle);
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.loading_dialog, null);
            WindowManager.LayoutParams lParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lParams.alpha = 0.0f;
            loadingDialog.addContentView(v, lParams);
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // Nulling the field makes later calls, from handler and then onDestroy, do nothing.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handled like the two buttons; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendFinishBroadcast();
            saveOperatorTime();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
