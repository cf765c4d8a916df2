/*
 * Shows the repayment confirmation screen. A WebView renders the loan's repayment details from the
 * server, and two buttons start either an online repayment or the offline bank flow. onCreate runs
 * setupWebView before loadPayInfo, because setupWebView binds the buttons, reads the Repay and
 * coupon extras and sets the activity field that the channel request and the click handler reuse.
 * The payment-channel switches arrive asynchronously into openStates, and online pay will not
 * start until they are present. The page can call back into applyProtocol through the applyInfo
 * JavaScript bridge to open a protocol document.
 */
package com.valvivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.entity.PayStates;
import com.valvivik.entity.Repay;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.manager.pay.RepayChannelManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 还款确认
 */
public class RepayVerifyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled by the generated RepayVerifyActivity_ViewBinding when setupWebView calls
     * ButterKnife.bind, so these stay null until then.
     */
    @BindView(R.id.online_pay) Button onlinePay;
    @BindView(R.id.web_layout) RelativeLayout mWebParent;
    @BindView(R.id.offline_pay) Button offlinePay;

    /**
     * Created in code and added to mWebParent rather than declared in the layout; onDestroy
     * releases it and clears the field.
     */
    WebView webView;
    Repay repay;
    SharedPreferanceUtils preferences;
    private RepayVerifyActivity activity;
    /**
     * Overwritten from the intent in setupWebView. Any non-empty value greys out and blocks
     * offline repayment, and the value is forwarded to the page URL and to startRepay.
     */
    String couponId = "";//优惠券ID
    String couponType = "";
    private String bankCard ;
    private String userBank;
    private String sessionId;
    /**
     * Set only by a payOpenState response with code 0; while it is null, online pay refuses to
     * start.
     */
    private PayStates.DataBean.OpenStatesBean openStates;
    private PayStates.DataBean.OpenStatesBean openStatesCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_verify);
        // A redirected user gets no binding, no WebView and no channel request, because nothing
        // below runs.
        if(redirectIfNotLoggedIn()){
            return;
        }
        initViews();//初始化实例view
        setupWebView();//初始化webView和按钮的点击事件
        loadPayInfo();//请求支付渠道开关
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, and the field is cleared so this
        // activity no longer holds the view.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

    private void setupWebView() {
        BuriedPointManager.getInstance().recordPoint("31");//上报还款确认页面信息
        // Must be assigned before loadPayInfo, because requestPayOpenState passes activity to
        // RequestManager, and the JS alert dialog and startRepay use it as their context.
        activity = this;
        unbinder = ButterKnife.bind(this);
        preferences = new SharedPreferanceUtils(this);
        Intent intent = getIntent();
        repay = (Repay) intent.getSerializableExtra("repay");
        couponId = intent.getStringExtra("couponId");
        couponType = intent.getStringExtra("couponType");
        intent.getStringExtra("isSupportHaixiang");
        bankCard = intent.getStringExtra("bankCard");
        userBank = intent.getStringExtra("userBank");
        // Built from the application context, so the alert dialog below uses activity, not the
        // WebView's context, for its builder.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        mWebParent.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        // Query parameters carry user, terms, coupon, loan and token; e.g. terms 3 with an empty
        // couponId gives "...&terms=3&couponId=&couponType=...".
        String path = Constants.BASE_URL + "/webview/getLoanInfoOfRepay"
                + "?userId=" + Constants.CURRENT_USER.getId()
                +"&terms=" + repay.getTerms()
                +"&couponId=" + couponId
                +"&couponType="+ couponType
                +"&loanId=" + repay.getLoanId() //借款Id
                +"&token=" + Constants.CURRENT_USER.getToken()
                +"&mimidianVersion=" + "3.7.0";

        webView.loadUrl(path);
        webView.setWebViewClient(new WebViewClient());
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Exposes this activity's @JavascriptInterface methods, here applyProtocol, to page script
        // under the name applyInfo.
        webView.addJavascriptInterface(this,"applyInfo");//实现h5与Android交互
        onlinePay.setOnClickListener(this);
        offlinePay.setOnClickListener(this);
        // The button styling mirrors the rule in onClick: with a coupon, the offline button is
        // grey and pressing it only shows a toast.
        if (!TextUtils.isEmpty(this.couponId)){
            offlinePay.setTextColor(Color.GRAY);
            offlinePay.setBackgroundResource(R.drawable.dialog_btn_grey);
        }else{
            offlinePay.setTextColor(Color.parseColor("#FFC7412D"));
            offlinePay.setBackgroundResource(R.drawable.dialog_btn_red_rect);
        }
        // Page alerts appear as a non-cancelable native dialog. Pressing OK confirms the JsResult
        // so the page's alert call returns, and returning true tells the WebView the alert was
        // handled here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    final JsResult result) {

                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
    }

    private void loadPayInfo() {
        requestPayOpenState();
        // Starts a timing record at the current timestamp and reuses its start time as the session
        // id passed to startRepay; null becomes an empty string.
        MyApplication.instance.timeStatistics.setStartTime(TimeStatisticsUtil.currentTimestamp());
        sessionId = MyApplication.instance.timeStatistics.getStartTime();
        if (sessionId == null) {
            sessionId = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_pay:
                // The channel request is asynchronous, so a tap can come before it finishes or
                // after it failed. The tap is then refused and the request re-sent, and the user
                // has to tap again.
                if (openStates == null) {
                    showToast("获取支付渠道失败，请重试！");
                    requestPayOpenState();
                    return;
                }
                RepayChannelManager repayChannelManager = new RepayChannelManager();
                repayChannelManager.startRepay(activity, sessionId, repay, couponId, couponType, userBank, bankCard, openStates);
                break;
            case R.id.offline_pay:
                // A coupon restricts repayment to the online channel, matching the grey style set
                // in setupWebView.
                if (!TextUtils.isEmpty(couponId)) {
                    showToast("抱歉，使用优惠券只支持线上还款！");
                    return;
                }
                BuriedPointManager.getInstance().recordPoint("32");//银行线下还款渠道
                Intent off_intent = new Intent(this, OfflineBankInfoActivity.class);
                off_intent.putExtra("repay", repay);
                startActivity(off_intent);
                break;
        }
    }

    /**
     * 请求支付渠道开关状态
     */
    private void requestPayOpenState() {
        Map sparams = new HashMap();
        // Credentials here come from SpUtils, while the page URL and applyProtocol use
        // Constants.CURRENT_USER.
        String userId = SpUtils.getInstance().getUserId();
        String token = SpUtils.getInstance().getToken();
        sparams.put("userId", userId);
        sparams.put("token", token);

        RequestManager.getInstance().request(activity, "/basic/payOpenState", sparams, new OnRequestParseListener<PayStates>() {
            @Override
            public void onFailure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onParsed(PayStates baseData) {
                // A null parse result leaves openStates as it was, so an earlier value survives
                // and a missing one still blocks online pay.
                if (baseData == null) {
                    return;
                }
                String code = baseData.getCode();
                // Only code "0" counts as success. Any other code shows the server message and
                // keeps the previous openStates.
                if (TextUtils.equals(code, "0")) {
                    openStates = baseData.getData().getOpenStates();
                } else {
                    showToast(baseData.getMsg());
                }
            }
        });
    }

    /**
     * Invoked by page script through the applyInfo bridge. protocolType only picks the title; the
     * URL is always the repay protocol for this loan and user.
     */
    @JavascriptInterface
    public void applyProtocol(String protocolType) {
        Intent intent = new Intent(activity,DialogContractActivity.class);
        intent.putExtra("url","/webview/repayApplyProtocol"
                +"?loanId=" + repay.getLoanId() //借款Id
                +"&userId=" + Constants.CURRENT_USER.getId()
                +"&token=" + Constants.CURRENT_USER.getToken()
                +"&mimidianVersion=" + "3.7.0");
        // protocolType "5" gets the 蓝鲸 service-agreement title; any other value, including null,
        // gets the general loan-agreement title.
        if ("5".equals(protocolType)) {
            intent.putExtra("title", "示例金融—蓝鲸借款服务协议");
        }else{
            intent.putExtra("title", "示例金融借款协议");
        }
        startActivity(intent);
    }
}
