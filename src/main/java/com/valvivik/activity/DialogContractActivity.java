/*
 * Shows a web page in a WebView built in code, configured from four intent extras: url, title,
 * method and encoding, with GET and UTF-8 as defaults. Relative URLs get Constants.BASE_URL
 * prepended; POST sends the query string as the request body, while any other method loads the
 * URL. Page script can close the screen through cancel(), exposed under the name "webview", and
 * JavaScript confirm dialogs become toasts. The WebView is torn down in onDestroy.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.utils.Constants;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class DialogContractActivity extends BaseActivity {

    WebView webView;

    String url;
    String title;
    String method;
    String encoding;

    @BindView(R.id.textview_register_title)
    TextView textviewRegisterTitle;
    @BindView(R.id.relativeLayout_dialog_cantract_title)
    RelativeLayout titleLayout;

    public static X509Certificate[] certificates;
    public static PrivateKey privateKey;
    public static String certAlias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contract);
        Intent intent = getIntent();
        // Extras are read as Serializable and cast to String; a missing extra gives null.
        url = (String) intent.getSerializableExtra("url");
        title = (String) intent.getSerializableExtra("title");
        method = (String) intent.getSerializableExtra("method");
        encoding = (String) intent.getSerializableExtra("encoding");
        if (StringUtils.a(method)) {
            method = "GET";
        }
        if (StringUtils.a(encoding)) {
            encoding = "UTF-8";
        }
        // The defaults above must be set first because initWebView uses method and encoding.
        initViews();
        initWebView();

    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, then the field is cleared.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

    private void initWebView() {
        // Binding here fills textviewRegisterTitle and titleLayout, which the title code at the
        // end of this method needs.
        unbinder = ButterKnife.bind(this);

        // Created with the application context and added into web_layout, filling it.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置JS
        settings.setAllowFileAccess(false);// 禁止访问文件
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);// 设置支持缩放
        settings.setDomStorageEnabled(true);// 设置DOMStorage可用
        settings.setDatabaseEnabled(true);// 设置数据库存储API可用
        settings.setAppCacheEnabled(true);// 设置网页可以缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0接口,web的请求支持https跟http的混合请求
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Cancels any SSL error; this client is replaced by the one set after loading starts
        // below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        settings.setDefaultTextEncodingName(encoding);
        // Only lowercase "http:" and "https:" prefixes count as absolute; for example "/page?a=1"
        // becomes Constants.BASE_URL + "/page?a=1".
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = Constants.BASE_URL + url;
        }
        if ("POST".equalsIgnoreCase(method)) {
            String postUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
            String postData = url.contains("?") ? url.substring(url.indexOf("?") + 1) : "";
            try {
                // In form-encoded bodies "+" reads as a space, so a literal plus has to be
                // escaped.
                postData = postData.replaceAll("\\+", "%2B"); // 将 '+' 编码为 %2B
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getBytes uses the platform default charset, not the encoding extra.
            webView.postUrl(postUrl, postData.getBytes());
        } else {
            Log.i(this.getClass().getSimpleName(), "url===" + url);
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("WebViewClient", "url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("WebViewClient", "onPageStarted--url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("WebViewClient", "onPageFinished--url:" + url);
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new MyWebChromeClient());

        textviewRegisterTitle.setText(title);
        if (StringUtils.a(title)) {
            titleLayout.setVisibility(View.GONE);
        }
        // Registers this activity for page script as "webview"; on API 17 and up only
        // @JavascriptInterface methods, here cancel, are reachable.
        webView.addJavascriptInterface(this, "webview");
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            DialogContractActivity.this.showToast(message);
            result.cancel();
            return true;
        }
    }

    @JavascriptInterface
    public void cancel() {
        finish();
    }
}
