package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.event.LoanConfirmEvent;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 借款确认 after the loan-voucher upload: shows the confirmation page (/webview/applyConfirmNew)
 * for the loan the upload screens pass on ("capital", "termLine", "contractNum", "purpose",
 * "couponId", "phoneJosn", and "haixiangPhotoId" for the uploaded photos) and applies through
 * /loan/applyLoanNew. A made application posts LoanConfirmEvent and shows the progress tab.
 */
public class ApplyVerifyActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private Integer capital;
    private Integer termLine;
    private String contractNum;
    private String purpose;
    private String couponId;
    private String phoneJosn;
    private String haixiangPhotoId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_verify);

        Intent intent = getIntent();
        capital = (Integer) intent.getSerializableExtra("capital");
        termLine = (Integer) intent.getSerializableExtra("termLine");
        contractNum = (String) intent.getSerializableExtra("contractNum");
        purpose = (String) intent.getSerializableExtra("purpose");
        couponId = intent.getStringExtra("couponId");
        phoneJosn = (String) intent.getSerializableExtra("phoneJosn");
        haixiangPhotoId = intent.getStringExtra("haixiangPhotoId");

        ((TextView) findViewById(R.id.tv_content_title)).setText("借款确认");
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        findViewById(R.id.btn_apply_verify).setOnClickListener(this);
        initWebView();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.ll_apply_verify_web)).addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("capital", capital + "");
        pageParams.put("termLine", termLine + "");
        pageParams.put("contractNum", valueOf(contractNum));
        pageParams.put("purpose", valueOf(purpose));
        pageParams.put("couponId", valueOf(couponId));
        webView.loadUrl(Constants.BASE_URL + APIPathUtils.applyConfirmNewPath + "?" + SignConfigUtils.buildSignQuery(pageParams));
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
            case R.id.btn_apply_verify:
                applyLoan();
                break;
            default:
                break;
        }
    }

    /**
     * 提交借款申请
     */
    private void applyLoan() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("capital", capital + "");
        params.put("termLine", termLine + "");
        params.put("contractNum", valueOf(contractNum));
        params.put("purpose", valueOf(purpose));
        params.put("couponId", valueOf(couponId));
        params.put("phoneJosn", valueOf(phoneJosn));
        params.put("haixiangPhotoId", valueOf(haixiangPhotoId));
        RequestManager.getInstance().request(this, APIPathUtils.applyLoanNewPath, params, new OnRequestParseListener<Result>() {
            @Override
            public void onParsed(Result result) {
                hideLoadingDialog();
                showToast(result.getMsg());
                if ("0".equals(result.getCode())) {
                    EventBus.getDefault().post(new LoanConfirmEvent());
                    Intent intent = new Intent(ApplyVerifyActivity.this, ApplyTabHostActivity.class);
                    intent.putExtra("apply_select_page", "apply_progress");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoadingDialog();
                showToast(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
