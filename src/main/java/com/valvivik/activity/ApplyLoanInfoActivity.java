/*
 * Shows the details of one loan application in a WebView, chosen by the "loanApplyId" extra.
 * onCreate stops early when redirectIfNotLoggedIn returns true; otherwise it builds a WebView
 * inside the "web_layout" container and loads the application page. Page scripts can call
 * applyProtocol through the "applyInfo" bridge to open the agreement dialog, and onDestroy passes
 * the WebView to destroyWebView.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.Constants;

public class ApplyLoanInfoActivity extends BaseActivity {

    public static final String EXTRA_LOAN_APPLY_ID = "loanApplyId";
    WebView webView;
    private String loanApplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_progress_data_details);

        // When this returns true the rest of setup is skipped and webView stays null, which is why
        // onDestroy checks it.
        if (redirectIfNotLoggedIn()) {
            return;
        }

        loanApplyId = getIntent().getStringExtra(EXTRA_LOAN_APPLY_ID);

        initViews();
        initWebView();
    }

    private void initWebView() {

        ButterKnife.bind(this);

        //创建webview
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持JS
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);//设置是否显示缩放按钮
        webView.addJavascriptInterface(this, "applyInfo");

        // Without an id no page is loaded; the query carries the current user's id and token.
        if (loanApplyId != null) {
            webView.loadUrl(Constants.BASE_URL + "/webview/getApplyInfo?id=" + loanApplyId +
                    "&userId=" + Constants.CURRENT_USER.getId() +
                    "&token=" + Constants.CURRENT_USER.getToken() +
                    "&mimidianVersion=3.7.0");
        }

        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Called from page JavaScript on a WebView thread; opens DialogContractActivity with the
     * relative path "/webview/" and a fixed agreement title.
     */
    @JavascriptInterface
    public void applyProtocol() {
        Intent intent = new Intent(this, DialogContractActivity.class);
        intent.putExtra("url", "/webview/");
        intent.putExtra("title", "橙子微额借贷协议");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            destroyWebView(webView);
            webView = null;
        }
        super.onDestroy();
    }

}
