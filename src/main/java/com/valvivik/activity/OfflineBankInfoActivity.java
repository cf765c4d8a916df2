/*
 * Shows the bank repayment page in a WebView and opens the bank confirmation screen when that page
 * asks. onCreate checks login, then setupWebView reads the Repay extra, adds a WebView to
 * web_layout and loads a server page with the amount and the user's id and token. The page calls
 * offlineBank through the "repay" JavaScript object, and onDestroy tears the WebView down.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.Repay;
import com.valvivik.utils.Constants;

public class OfflineBankInfoActivity extends BaseActivity {
    private static String TAG = "OfflineBankInfoActivity";
    WebView webView;
    Repay repay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_offline_bank);
        // setupWebView reads Constants.CURRENT_USER, so it runs only when this check lets onCreate
        // go on.
        if (redirectIfNotLoggedIn()) return;
        initViews();
        setupWebView();
    }

    private void setupWebView(){
        unbinder = ButterKnife.bind(this);

        repay = (Repay) getIntent().getSerializableExtra("repay");
        // The intent must carry a Repay under "repay"; without it getRepayTotal throws
        // NullPointerException.
        String repayAmount = "" + repay.getRepayTotal();


        //init webview.
        webView = new WebView(getApplicationContext());
        // The WebView is built with the application context and added in code, filling web_layout.
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams testParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(testParams);
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "repay"); //与js交互需要使用的标识符"repay"
        webSettings.setAllowFileAccess(false);            //禁用文件访问
        webSettings.setBuiltInZoomControls(false);        //Disable Zoom
        webView.loadUrl(Constants.BASE_URL + "/webview/repayByBank?repayAmount=" + repayAmount + "&userId=" + Constants.CURRENT_USER.getId() + "&token=" + Constants.CURRENT_USER.getToken()  + "&mimidianVersion=3.7.0");
        // Setting a client keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // log without the query, which carries the user's token
                String url = webView.getUrl();
                // When the URL is null or has no '?', the index is -1 and the whole value is
                // logged.
                int queryStart = url != null ? url.indexOf('?') : -1;
                Log.i(TAG, "当前URL ： " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * Page JavaScript calls this on a WebView background thread, not the UI thread. It passes the
     * same Repay object on.
     */
    @JavascriptInterface
    public void offlineBank() {
        // Finishing first keeps this page out of the back stack beneath the confirmation screen.
        finish();
        Intent intent = new Intent(this, BankConfirmActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
