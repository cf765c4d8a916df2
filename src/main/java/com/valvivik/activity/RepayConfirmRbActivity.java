/*
 * Hosts a WebView repayment page at the server's /reapal/pay path and passes the parameters it
 * received as a query string. initWebView turns the JSON "params" extra into the query, builds the
 * WebView in code and exposes this activity to page scripts as "repayRb". The page ends the flow
 * by calling closeActivity, which returns the user to MainActivity. The back key steps through the
 * web history until a result page is reached, and onDestroy tears the WebView down.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valvivik.R;
import com.valvivik.entity.Repay;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;

import java.util.HashMap;
import java.util.Map;

public class RepayConfirmRbActivity extends BaseActivity {

    private static String TAG = "RepayConfirmRbActivity";

    WebView webView;
    Repay repay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_rb);
        initViews();
        initWebView();
    }

    private void initWebView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        String params = (String)getIntent().getSerializableExtra("params");

        // Gson fills a HashMap from the JSON object, so the parameter order in the URL follows
        // HashMap iteration, not the JSON order.
        Map<String, String> paramsMap = gson.fromJson(params, HashMap.class);

        String queryString = "";
        for (String key : paramsMap.keySet()) {
            queryString +=  "&" + key + "=" + Uri.encode(paramsMap.get(key));
        }

        // Each pair got a leading "&", and the first is replaced by "?", e.g. {"a":"x","b":"y"}
        // gives "&a=x&b=y", then "?a=x&b=y"; an empty map leaves "", and substring(1) then throws.
        queryString = "?" + queryString.substring(1);

        Log.i(TAG, "queryString = " + queryString);

        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams webviewPamras = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webviewPamras);
        RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.web_layout);
        webViewLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page JavaScript reaches closeActivity through the object named repayRb; only methods
        // marked @JavascriptInterface are callable from it.
        webView.addJavascriptInterface(this, "repayRb");
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String url = Constants.BASE_URL+"/reapal/pay"+queryString;

        webView.loadUrl(url);
        // This client is replaced by the one set below, so only the later client's overrides take
        // effect.
        webView.setWebViewClient(new WebViewClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i(TAG, "当前URL ： " + webView.getUrl());
                // Returning true consumes the long press after logging the current URL.
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "当前URL ： " + url);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // Once the URL contains "result", back falls through to default handling instead of
            // returning to earlier payment pages; otherwise it walks back through the history
            // while any remains.
            if (webView.getUrl() != null && webView.getUrl().indexOf("result") != -1) {
                return super.onKeyDown(keyCode, event);
            } else if(webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from page script; it shows a success toast, sets the jump flag and replaces this
     * screen with MainActivity.
     */
    @JavascriptInterface
    public void closeActivity() {
        showToast("支付成功");
        SharedPreferanceUtils.setJumpToTargetActivity(true);
        startActivity(new Intent(RepayConfirmRbActivity.this, MainActivity.class));
        RepayConfirmRbActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the reference is cleared, so the
        // finished activity no longer holds it.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
