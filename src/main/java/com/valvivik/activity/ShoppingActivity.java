package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.utils.KeyboardResizeWorkaround;
import com.valvivik.utils.Constants;
import com.valvivik.utils.SignConfigUtils;
import com.valvivik.utils.StatusBarUtils;

/**
 * 商城页面: shows the mall page given by the "url" extra (the mall sale page, signed for the
 * user, when none is given) under the "title" extra. The page may call mall.login(), which opens
 * LoginActivity with store_login=1 so a successful login comes back here. Opened with skipe "2"
 * (MainActivity's mall button, for a result) it answers RESULT_OK when it closes.
 */
public class ShoppingActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView buttonRuturn;
    private TextView titleTab;
    private ImageView titleRepay;
    private LinearLayout mRootView;
    private String title = "";
    private String url = "";
    /** "1" or 1 from the pages, "2" from MainActivity's radio button; read as text. */
    private String skipe = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        KeyboardResizeWorkaround.assistActivity(this);
        buttonRuturn = (ImageView) findViewById(R.id.button_ruturn);
        titleTab = (TextView) findViewById(R.id.title_tab);
        titleRepay = (ImageView) findViewById(R.id.title_repay);
        mRootView = (LinearLayout) findViewById(R.id.ll_web_root_view);
        buttonRuturn.setOnClickListener(this);
        titleRepay.setOnClickListener(this);
        initWebView();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // IndexPageActivity puts skipe as an int, the other callers as a String.
            Object skipeExtra = extras.get("skipe");
            skipe = skipeExtra == null ? "" : String.valueOf(skipeExtra);
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
        }
        titleTab.setText(TextUtils.isEmpty(title) ? "商城" : title);
        if (TextUtils.isEmpty(url)) {
            url = SignConfigUtils.signUrl(Constants.MALL_SALE_URL);
        }
        titleRepay.setVisibility(View.GONE);

        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(webView);
        webView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.addJavascriptInterface(this, "mall");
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
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ruturn:
                finish();
                break;
            case R.id.title_repay:
                startActivity(new Intent(this, RepayTabHostActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 商城登录: the mall page asks for a login; LoginActivity comes back to a new shopping page.
     */
    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(ShoppingActivity.this, LoginActivity.class);
        intent.putExtra("store_login", "1");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void finish() {
        if (TextUtils.equals(skipe, "2")) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }
}
