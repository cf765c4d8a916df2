/*
 * Shows a server page in a WebView with script, file access and zoom controls turned off. The
 * intent gives "url", a path appended to Constants.BASE_URL, and "title" for the top bar. The
 * WebView is created in code, stretched over web_layout and given a default WebViewClient;
 * onDestroy destroys it and drops the reference.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.Constants;

public class PhoneCheckInfoActivity extends BaseActivity {
    WebView webView;
    String url;

    @BindView(R.id.textview_register_title)
    TextView textviewRegisterTitle;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check_info);
        Intent intent = getIntent();
        url = (String) intent.getSerializableExtra("url");
        title = (String) intent.getSerializableExtra("title");
        initViews();
        setupWebView();
    }

    private void setupWebView() {
        // Binding has to come before textviewRegisterTitle is set at the end of this method.
        unbinder = ButterKnife.bind(this);
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.web_layout);
        relativeLayout.addView(webView);


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);

        // url is used as a path under Constants.BASE_URL, not as a full address.
        webView.loadUrl(Constants.BASE_URL + url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        textviewRegisterTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

}
