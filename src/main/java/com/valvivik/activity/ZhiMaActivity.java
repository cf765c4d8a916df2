/*
 * Shows a credit authorization page in a WebView. On create, the authorization URL is fetched on
 * the shared thread pool and passed through the handler, which loads it into the WebView. The
 * WebView is built in code and exposes this activity to page JavaScript as "zhima". When the first
 * page finishes loading, a one-time prompt dialog appears. Both the page's confimZhimaAuth call
 * and the dialog's cancel button lead to startAuth, which passes control to ProcessAuthUtil.
 * onDestroy releases the WebView and nulls it so late messages skip loading.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valvivik.R;
import com.valvivik.entity.ZhiMaNew;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.view.ProcessProgressBarView;

import java.util.HashMap;
import java.util.Map;

/**
 * 芝麻信用认证
 */
public class ZhiMaActivity extends BaseActivity {

    public static final int REQUEST_ZHIMA_AUTH = 291;
    /**
     * The Message.what tag that the URL fetch uses and the handler matches.
     */
    public static final int MSG_ZHIMA_RESULT = 292;
    private Gson gson = new Gson();
    private TextView titleView;
    private WebView webView;
    private Button returnButton;
    private SharedPreferanceUtils preferences;
    private ProcessProgressBarView progressBar;

    // 加载框
    private LinearLayout loadingLayout;
    // 弹框标志
    private boolean dialogShown = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhima);
        // initView must run before loadAuthUrl, because the handler loads the fetched URL into the
        // webView field that it creates.
        initView();
        loadAuthUrl();
        StatusBarUtils.with(this)
                .setTransparent(false)
                .clearActionBarShadow()
                .setColor(Color.parseColor("#DF1D1D"))
                .apply();
    }

    /**
     * 加载授权地址
     */
    private void loadAuthUrl() {
        // Hidden by the handler once the fetch posts its message.
        showLoadingDialog();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                Map<String, String> params = new HashMap<>();
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                String result = HttpUtils.request(Constants.BASE_URL + "/api/zhima/getAuthorizeUrl", params, ZhiMaActivity.this);
                // A message is always posted; its obj stays null when the request or parse fails.
                // The Gson parse runs on the pool thread, so the handler only receives the parsed ZhiMaNew.
                msg.what = MSG_ZHIMA_RESULT;
                if (result != null) {
                    try {
                        msg.obj = gson.fromJson(result, ZhiMaNew.class);
                    } catch (JsonParseException e) {
                        msg.obj = null;
                    }
                }
                handler.sendMessage(msg);
            }
        });
    }

    private void initView() {
        returnButton = (Button) findViewById(R.id.button_return);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preferences = new SharedPreferanceUtils(this);
        // 加载布局
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(layoutParams);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.web_layout);
        layout.addView(webView);

        titleView = (TextView) findViewById(R.id.topbar_textview_title);
        titleView.setText("芝麻信用");

        // 初始化进度条
        progressBar = (ProcessProgressBarView) findViewById(R.id.process_layout);
        // The bar's state comes from the two stored flags read through preferences, with 3 as the
        // third argument.
        progressBar.updateState(preferences.getZhimaOpen(), preferences.getHaixiangOpen(), 3);
        // 初始化webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置字体大小
        webSettings.setDefaultFontSize(16);
        // 加载任意宽度的图片
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不能访问本地文件
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // Page scripts get a "zhima" object bound to this activity. Only methods annotated
        // @JavascriptInterface, here confimZhimaAuth, are callable from it.
        webView.addJavascriptInterface(this, "zhima");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link on the authorize page's own host loads in this same WebView; a link to
                // any other host opens outside the app, so only the authorize pages get the
                // "zhima" bridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    if (!TextUtils.isEmpty(String.valueOf(newProgress))) {
                        if (newProgress == 100) {
                            // Progress reaches 100 on every page load. The flag limits the prompt
                            // to one showing per activity instance.
                            if (!dialogShown) {
                                dialogShown = true;
                                showAuthDialog();
                            }
                            // The loading overlay is visible while progress is below 100 and
                            // hidden at 100.
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * 点击认证回调
     */
    @JavascriptInterface
    public void confimZhimaAuth(String businessNo) {
        // Page JavaScript calls this through the "zhima" bridge, on a WebView thread rather than
        // the main thread, and moves straight on to startAuth.
        startAuth();
    }

    /**
     * 认证提示弹框
     */
    public void showAuthDialog() {
        // show() comes first, then the window's content is replaced with the custom layout. The
        // buttons are looked up in that inflated view.
        final AlertDialog dialog = new AlertDialog.Builder(ZhiMaActivity.this, R.style.Dialog).create();
        dialog.show();
        // 通过xml设置样式
        LayoutInflater inflater = LayoutInflater.from(this);
        View m_dialog = inflater.inflate(R.layout.dialog_express_coupon_layout, null);
        // 获得window窗口的方法
        Window window = dialog.getWindow();
        window.setContentView(m_dialog);
        // Tapping outside does not close it, so it can only be closed with one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // 获取控件
        TextView repay = (TextView) m_dialog.findViewById(R.id.repay_money);
        Button positiveButton = (Button) m_dialog.findViewById(R.id.positiveButton);
        Button cacelButton = (Button) m_dialog.findViewById(R.id.cacelButton);
        repay.setText("芝麻信用认证有助于提高您的借款审批速度与信用额度！是否立即认证？");
        positiveButton.setText("认证");
        cacelButton.setText("不认证");
        // 认证：关闭弹框，留在当前页面
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 不认证：关闭弹框并继续流程
        cacelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startAuth();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 回收webView
        destroyWebView(webView);
        // Nulling the field makes the handler's null check skip loadUrl if the fetch finishes
        // after destruction.
        webView = null;
        super.onDestroy();
    }

    public void startAuth() {
        // Hands the next step to ProcessAuthUtil.checkBaseAuth with step argument 4 and the shared
        // preferences.
        ProcessAuthUtil.checkBaseAuth(this, 4, preferences);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isActivityGone()) {
                return;
            }
            // The loading dialog is hidden before the code is examined, so it closes whatever the
            // server answered.
            hideLoadingDialog();
            switch (msg.what) {
                case ZhiMaActivity.MSG_ZHIMA_RESULT:
                    ZhiMaNew result = (ZhiMaNew) msg.obj;
                    if (result != null) {
                        // Code "0" shows the message and loads the returned URL when it is
                        // non-empty. Code "1" shows only the message, and other codes do nothing.
                        if (result.getCode().equals("0")) {// 成功
                            showToast(result.getMsg());
                            if (webView != null && !TextUtils.isEmpty(result.getData().getUrl()))
                                webView.loadUrl(result.getData().getUrl());
                        } else if (result.getCode().equals("1")) { // 失败
                            showToast(result.getMsg());
                        }
                    } else {
                        showToast("网络请求失败");
                    }
                    break;
            }
        }
    };
}
