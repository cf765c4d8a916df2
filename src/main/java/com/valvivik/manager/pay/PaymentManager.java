/*
 * Starts a purchase for either a membership card or a credit fee by picking one of three payment
 * flows from the "payType" entry of the request map: a WeChat order, an Alipay order opened
 * through the SDK or an alipays: link, or a web payment URL. Each flow posts the same map to one
 * of two order endpoints chosen by requestType, then uses the returned order to launch the
 * payment. The single instance keeps the current activity, requestType and payType in fields set
 * by startPay, so startPay must run first, and a later call replaces the activity used by
 * callbacks still pending. Alipay SDK results come back from a worker thread through a main-looper
 * Handler, which opens the success screen or shows a status dialog.
 */
package com.valvivik.manager.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.valvivik.activity.BaseActivity;
import com.valvivik.activity.VipCardPayScuessfulActivity;
import com.valvivik.alipayutils.AuthResult;
import com.valvivik.alipayutils.PayResult;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.JuheOrderInfo;
import com.valvivik.entity.OrderInfo;
import com.valvivik.entity.WeChatOrderInfo;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.DialogUtils;
import com.valvivik.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    
    /**
     * Channel code read from the request map by startPay; "06", "07", "09" and "11" are acted on,
     * and any other value starts nothing.
     */
    private String payType;
    
    /**
     * Lazy holder idiom: the JVM creates INSTANCE once, when Holder is first loaded by this call,
     * so every caller shares one manager and its fields.
     */
    public static PaymentManager getInstance() {
        return Holder.INSTANCE;
    }
    
    private static class Holder {
        private static final PaymentManager INSTANCE = new PaymentManager();
    }
    
    private PaymentManager() {
    
    }
    
    /**
     * Out-trade number of the last WeChat order actually sent to WeChat; it is overwritten only
     * when launchWeChatPay reaches sendReq and is never cleared here.
     */
    public static String lastOutTradeNo;
    
    //支付宝
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_AUTH_RESULT = 2;
    private final String PAY_TYPE_KEY = "payType";
    /**
     * Values for requestType; the three order methods pick the credit-fee endpoint only when
     * requestType == TYPE_CREDIT_FEE, and otherwise, TYPE_BUY_CARD included, the buy-card
     * endpoint.
     */
    public static final Integer TYPE_CREDIT_FEE = 0;
    public static final Integer TYPE_BUY_CARD = 1;
    private Integer requestType;
    /**
     * Activity used for requests, dialogs, toasts and navigation by every flow and by the Handler;
     * release() sets it to null.
     */
    private BaseActivity activity;
    
    /**
     * 支付
     *
     * @param value     请求值
     * @param type      会员卡还是手续费
     */
    public void startPay(BaseActivity activity, Map<String, String> value, Integer type) {
        // Fields are set before dispatch because the order methods and their callbacks read
        // activity and requestType from the instance, not from parameters. A missing payType makes
        // the String switch throw NullPointerException, and an unknown code falls through so
        // nothing is requested.
        this.activity = activity;
        this.requestType = type;
        payType = value.get(PAY_TYPE_KEY);
        switch (payType) {
            case "06":
                payByCreditCard(value);
                break;
            // "09" and "07" share one order request; the switch inside its callback chooses
            // between the SDK and an alipays: link.
            case "09":
            case "07":
                payByAlipayWeb(value);
                break;
            case "11":
                payByJuhe(value);
                break;
        }
    }
    
    /**
     * 微信支付
     */
    private void payByCreditCard(final Map<String, String> map) {
        // The request map is posted unchanged; only the endpoint varies with requestType, as in
        // the other two order methods.
        String path = "/creditCard/getOrderBuyCard";
        if (requestType == TYPE_CREDIT_FEE) {
            path = "/creditCard/getOrderBuyCreditFee";
        }
        RequestManager.getInstance().request(activity,
                path,
                map,
                new OnRequestParseListener<WeChatOrderInfo>() {
                    @Override
                    public void onParsed(WeChatOrderInfo result) {
                        // Server code "0" means an order was created; "1" carries a message shown
                        // as a dialog, and any other code is shown as a toast.
                        if (TextUtils.equals(result.getCode(), "0")) {
                            launchWeChatPay(result);
                        } else if (TextUtils.equals(result.getCode(), "1")) {
                            DialogUtils.showTitleMessageDialog(activity, result.getMsg(), "");
                        } else {
                            activity.showToast(result.getMsg());
                        }
                        // Hidden after every branch, including the successful one, because
                        // launching WeChat does not wait for a payment result here.
                        activity.hideLoadingDialog();
                        
                    }
                    
                    
                    @Override
                    public void onFailure(String message) {
                        // Network or parse failure only hides the loading dialog and shows the
                        // message as a toast; there is no retry.
                        activity.hideLoadingDialog();
                        activity.showToast(message);
                    }
                });
    }
    
    /**
     * 拉起微信支付
     *
     * @param result
     */
    private void launchWeChatPay(WeChatOrderInfo result) {
        
        // An IWXAPI is created and registered on every launch; nothing is kept between payments.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        
        PayReq req = new PayReq();
        // If the response lacks data or its result, no request is sent and lastOutTradeNo keeps
        // its old value, with no message to the user.
        if (result != null && result.getData() != null && result.getData().getResult() != null) {
            WeChatOrderInfo.DataBean.ResultBean dataBean = result.getData().getResult();
            req.appId = dataBean.getAppId();
            req.partnerId = dataBean.getPartnerId();        //微信支付分配的商户号
            req.prepayId = dataBean.getPrepayId();        //微信返回的支付交易会话ID
            req.nonceStr = dataBean.getNonceStr();        //随机字符串
            req.timeStamp = dataBean.getTimeStamp();        //时间戳
            // All request fields, sign included, are copied from the server response; nothing is
            // computed on the client.
            req.packageValue = dataBean.getPackageValue();
            req.sign = dataBean.getSign();            //签名
            // Recorded before sendReq, and only for an order that is actually sent.
            lastOutTradeNo = dataBean.getOutTradeNo();
            api.sendReq(req);
        }
    }
    
    /**
     * 支付宝支付
     *
     * @param map
     */
    private void payByAlipayWeb(final Map<String, String> map) {
        String path = "/creditCard/getOrderBuyCard";
        if (requestType == TYPE_CREDIT_FEE) {
            path = "/creditCard/getOrderBuyCreditFee";
        }
        RequestManager.getInstance().request(activity,
                path,
                map,
                new OnRequestParseListener<OrderInfo>() {
                    @Override
                    public void onParsed(OrderInfo result) {
                        // Only a "0" code with non-null data leads to payment; "0" with null data
                        // just hides the loading dialog.
                        if (TextUtils.equals("0", result.getCode())) {
                            if (result.getData() != null) {
                                String orderInfo = result.getData().getResult();
                                // Read again from the map rather than the field; both hold the
                                // value startPay read, unless another startPay ran meanwhile.
                                String payType = map.get(PAY_TYPE_KEY);
                                switch (payType) {
                                    case "07":
                                        // "07" hands the order string to the Alipay SDK on a
                                        // worker thread.
                                        launchAlipaySdk(orderInfo);
                                        break;
                                    case "09":
                                        try {
                                            // The whole order string is URL-encoded so characters
                                            // such as & and = stay inside the url parameter
                                            // instead of splitting the scheme URI.
                                            String encodeOrderInfo = URLEncoder.encode(orderInfo, "UTF-8");
                                            String alipayUrl = "alipays://platformapi/startApp?appId=10000011&url=" + encodeOrderInfo;
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(alipayUrl));
                                            activity.startActivity(intent);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                            
                        } else if (TextUtils.equals("1", result.getCode())) {
                            DialogUtils.showTitleMessageDialog(activity, result.getMsg(), "");
                        } else {
                            activity.showToast(result.getMsg());
                        }
                        activity.hideLoadingDialog();
                    }
                    
                    
                    @Override
                    public void onFailure(String message) {
                        activity.hideLoadingDialog();
                        activity.showToast(message);
                    }
                });
    }
    
    /**
     * payV2 waits for the payment to finish, so it runs on a new thread and its result map is
     * posted to handler for the main thread.
     */
    private void launchAlipaySdk(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                // msg.obj carries the raw result map; the Handler wraps it in PayResult.
                handler.sendMessage(msg);
            }
        };
        
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * Bound to the application's main looper, so handleMessage runs on the main thread whatever
     * thread posts to it; it is created with the singleton and lives as long as it does.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(MyApplication.getInstance().getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIPAY_RESULT: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // resultInfo是支付返回的json数据,在这里进行解析即可
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Example: resultStatus "9000" with result
                    // {"alipay_trade_app_pay_response":{"out_trade_no":"A1"}} opens the success
                    // screen with out_trade_no A1; optString turns the inner object into text that
                    // is parsed again. If it is missing or empty nothing happens, and unparsable
                    // JSON is only logged.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        try {
                            JSONObject object = new JSONObject(resultInfo);
                            String opString = object.optString("alipay_trade_app_pay_response");
                            if (!TextUtils.isEmpty(opString)) {
                                JSONObject o2 = new JSONObject(opString);
                                String outno = o2.optString("out_trade_no");
                                // The success screen opens for any Alipay success, whatever
                                // requestType was, with upGradeStatus 0 and an empty
                                // memberCardName.
                                Intent intent = new Intent(MyApplication.getContext(), VipCardPayScuessfulActivity.class);
                                intent.putExtra("out_trade_no", outno);
                                intent.putExtra("upGradeStatus", 0);
                                intent.putExtra("memberCardName", "");
                                // After release() activity is null, so the intent is started from
                                // the application context, which needs FLAG_ACTIVITY_NEW_TASK.
                                if (activity != null) {
                                    activity.startActivity(intent);
                                    // Finishing the paying activity keeps it out of the back stack
                                    // under the success screen.
                                    activity.finish();
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.getContext().startActivity(intent);
                                }
                                
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果为正在处理中
                        if (activity != null && !activity.isFinishing()) {
                            // Pending and failure dialogs appear only while the activity exists
                            // and is not finishing; otherwise the status is dropped without any
                            // message.
                            DialogUtils.showTitleMessageDialog(activity, "支付正在处理中，请等待...", "提示");
                        }
                    } else {
                        // 其他值就可以判断为支付失败
                        if (activity != null && !activity.isFinishing()) {
                            DialogUtils.showTitleMessageDialog(activity, "购买失败，请稍后重试！", "提示");
                        }
                        
                    }
                    break;
                }
                case MSG_AUTH_RESULT: {
                    // Success needs both resultStatus "9000" and resultCode "200"; the outcome is
                    // shown through ToastUtils, so this branch does not touch the activity.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        ToastUtils.showToast("授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showToast("授权失败");
                    }
                    break;
                }
                
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Drops the activity reference held by the singleton; the Alipay success branch then falls
     * back to the application context.
     */
    public void release() {
        if (activity != null) activity = null;
    }
    
    /**
     * 聚合支付
     */
    private void payByJuhe(final Map<String, String> map) {
        String path = "/creditCard/getOrderBuyCard";
        if (requestType == TYPE_CREDIT_FEE) {
            path = "/creditCard/getOrderBuyCreditFee";
        }
        RequestManager.getInstance().request(activity,
                path,
                map,
                new OnRequestParseListener<JuheOrderInfo>() {
                    @Override
                    public void onParsed(JuheOrderInfo result) {
                        if (TextUtils.equals("0", result.getCode())) {  //0：成功；1：失败
                            if (result.getData() != null) {
                                //获取网址来进行支付
                                String webPayURL = result.getData().getResult().getPrepay_id();
                                
                                // The prepay id field carries the payment URL here; the loading
                                // dialog stays up until the WebView hands a non-http URL to
                                // another app or that hand-off fails.
                                openWebPay(webPayURL);
                            } else {
                                // Unlike the other two flows, the dialog is hidden per branch,
                                // because the successful branch leaves it for openWebPay to close.
                                activity.hideLoadingDialog();
                            }
                        } else if (TextUtils.equals("1", result.getCode())) {
                            activity.hideLoadingDialog();
                            DialogUtils.showTitleMessageDialog(activity, result.getMsg(), "");
                        } else {
                            activity.hideLoadingDialog();
                            activity.showToast(result.getMsg());
                        }
                    }
                    
                    
                    @Override
                    public void onFailure(String message) {
                        activity.hideLoadingDialog();
                        activity.showToast(message);
                    }
                });
    }
    
    /**
     * 打开其他APP来支付
     *
     * @param url
     */
    private void openWebPay(String url) {
        
        // The WebView is built on the application context and never attached to a layout; it only
        // follows the page's redirects until one leaves http(s).
        WebView webView = new WebView(MyApplication.getContext());
        //拿到WebView设置
        WebSettings settings = webView.getSettings();
        //设置支持JS
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(16);
        settings.setUseWideViewPort(true);// 设定支持viewport
        settings.setLoadWithOverviewMode(true);// 以概览模式加载页面
        settings.setAllowFileAccess(false); // 禁止访问文件
        
        //处理WebView的事件响应
        webView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle a null URL itself.
                if (url == null) {
                    return false;
                }
                
                try {
                    // A non-http(s) URL is handed to the system as an ACTION_VIEW intent so the
                    // target app opens. If no app can handle it, the loading dialog is hidden, a
                    // failure toast is shown and the navigation is still consumed.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        activity.startActivity(intent);
                        activity.hideLoadingDialog();
                        return true;
                    }
                    
                } catch (Exception e) {
                    activity.hideLoadingDialog();
                    activity.showToast("购买失败，请稍后重试！");
                    return true;
                }
                // http(s) links are loaded again in this same hidden WebView, so redirect chains
                // keep running here until an app link appears.
                view.loadUrl(url);
                return true;
            }
        });
        
        //加载URL
        webView.loadUrl(url);
    }
    
}
