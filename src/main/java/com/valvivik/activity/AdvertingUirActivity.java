package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.utils.StatusBarUtils;

/**
 * 广告链接页: opens an advert's target URL, passed as the "adPicUrl" extra, in a WebView, with the
 * optional "title" extra as title. Opened from the launch advert ("tab" = "startLoding", whose
 * screen has already closed), leaving it goes on to MainActivity as the advert's skip does;
 * otherwise it just closes.
 */
public class AdvertingUirActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView buttonRuturn;
    private TextView titleTab;
    private LinearLayout mRootView;
    private String url = "";
    private boolean fromStart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        buttonRuturn = (ImageView) findViewById(R.id.button_ruturn);
        titleTab = (TextView) findViewById(R.id.title_tab);
        mRootView = (LinearLayout) findViewById(R.id.ll_web_root_view);
        findViewById(R.id.title_repay).setVisibility(View.GONE);
        buttonRuturn.setOnClickListener(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("adPicUrl");
        String title = intent.getStringExtra("title");
        titleTab.setText(TextUtils.isEmpty(title) ? "" : title);
        fromStart = TextUtils.equals(intent.getStringExtra("tab"), "startLoding");

        initWebView();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ruturn) {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        if (fromStart) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
