/*
 * Shows a page from the app's server in a WebView under a title bar. The url and title extras from
 * the starting Intent choose the path under Constants.BASE_URL and the heading. onCreate reads the
 * extras, then initWebView binds the title view, builds and attaches the WebView, loads the page
 * and sets the title text. The back key walks the web history before leaving, and onDestroy tears
 * the WebView down through destroyWebView.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.Constants;

public class RecommendAppActivity extends BaseActivity {
    WebView webView;
    @BindView(R.id.textview_register_title)
    TextView textviewRegisterTitle;
    private static final String TAG = "recommendedAppActivity";
    String url;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_app);
        final Intent intent = getIntent();
        url = (String) intent.getSerializableExtra("url");
        title = (String) intent.getSerializableExtra("title");
        initViews();
        initWebView();

    }

    private void initWebView() {
        // Binding here assigns textviewRegisterTitle before setText runs at the end of this
        // method; the result is kept in unbinder.
        unbinder = ButterKnife.bind(this);
        // The WebView is built with the application context and added to web_layout in code, not
        // inflated from the layout.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams3);
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.web_layout));
        rl.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 网页是否可以执行JS脚本
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setFixedFontFamily("Microsoft YaHei");
        // The extra is appended to BASE_URL, so it names a path on that server rather than a full
        // address.
        webView.loadUrl(Constants.BASE_URL + url);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());//使用当前webview
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled inside the WebView; the link is passed to whichever
                // app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        textviewRegisterTitle.setText(title);
    }

    /**
     * 覆盖keyDown，控制back键效果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first, and only closes the screen once canGoBack
        // returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroyWebView so the activity no longer refers to the
        // destroyed instance.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

}
