/*
 * Shows the Zfb repayment page in a WebView and opens ZfbConfirmActivity when that page calls
 * offlineZfb through the "repay" JavaScript object. onCreate runs setupWebView directly, with no
 * login check. setupWebView reads the Repay extra, adds the WebView to web_layout and loads the
 * server page with the amount, user id and token. onDestroy destroys the WebView.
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

public class OfflineZfbInfoActivity extends BaseActivity {
    private static String TAG = "OfflineZfbInfoActivity";
    WebView webView;
    Repay repay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_confirm_offline_zfb);
        initViews();
        setupWebView();
    }

    private void setupWebView(){
        ButterKnife.bind(this);

        repay = (Repay) getIntent().getSerializableExtra("repay");
        // Requires a Repay extra under "repay". The amount is its total turned into a string by
        // concatenation.
        String repayAmount = "" + repay.getRepayTotal();

        //init webview.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams testParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(testParams);
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "repay"); //与js交互需要使用的标识符"repay"
        webSettings.setAllowFileAccess(false);            //禁用文件访问
        webSettings.setBuiltInZoomControls(false);        //Disable Zoom

        // CURRENT_USER is dereferenced here, so opening this screen with no user set throws
        // NullPointerException.
        webView.loadUrl(Constants.BASE_URL + "/webview/repayByZfb?repayAmount=" + repayAmount + "&userId=" + Constants.CURRENT_USER.getId() + "&token=" + Constants.CURRENT_USER.getToken() + "&mimidianVersion=3.7.0");
        // A client of its own keeps page links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // log without the query, which carries the user's token
                String url = webView.getUrl();
                // A null URL or one without '?' gives -1, and the value is logged unchanged.
                int queryStart = url != null ? url.indexOf('?') : -1;
                Log.i(TAG, "当前URL ： " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                return true;
            }
        });
    }

    /**
     * Page script calls this on a WebView thread, not the UI thread. It forwards the same Repay to
     * ZfbConfirmActivity.
     */
    @JavascriptInterface
    public void offlineZfb() {
        // This screen finishes before the next one starts, so going back from the confirmation
        // skips it.
        finish();
        Intent intent = new Intent(this, ZfbConfirmActivity.class);
        intent.putExtra("repay", repay);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so the
        // activity drops its reference.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
