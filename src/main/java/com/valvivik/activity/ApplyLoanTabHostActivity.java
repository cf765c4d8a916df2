/*
 * Hosts a web page in a WebView built in code and lets the page's script start a loan application.
 * The page calls postMessage through the "login" JavaScript bridge, which checks location and
 * contacts permissions. When both are granted, it posts to /creditCard/toBorrow. A successful
 * reply stores the returned CreditRating and opens ApplyTabHostActivity with the ad URL, picture
 * URL and id; any other reply shows the server message. The webView field lives from initWebView
 * until onDestroy tears it down, and the back key needs two presses within two seconds to finish
 * and exit the process.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvivik.R;
import com.valvivik.entity.ToBorrowInfo;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.PermissionManager;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.galsavan.entity.CreditRating;
import com.galsavan.helper.CreditRatingDaoHelper;

import java.util.HashMap;
import java.util.Map;

public class ApplyLoanTabHostActivity extends BaseActivity {

    /**
     * Created in initWebView with the application context rather than inflated. onDestroy hands it
     * to destroyWebView and then nulls the field, so loadWebPage's null check skips a destroyed
     * view.
     */
    private WebView webView;
    /**
     * Set to this in initWebView and passed as the context to RequestManager.request; it stays
     * null until onCreate has run initWebView.
     */
    private ApplyLoanTabHostActivity hostActivity;
    /**
     * Overlay shown while page progress is below 100 and hidden when it reaches 100.
     */
    LinearLayout loadingLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_advert_tabhost);

        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            destroyWebView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        hostActivity = this;
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        // The view fills web_layout in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.web_layout)).addView(webView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultFontSize(16);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDomStorageEnabled(true);// DOM存储api
        // Images stay blocked until onProgressChanged sees 100 and unblocks them, so page text
        // renders before images are fetched.
        webSetting.setBlockNetworkImage(true);
        webSetting.setTextZoom(100);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes this activity to page script as "login"; on Android 4.2 and later only methods
        // annotated @JavascriptInterface, here postMessage, are callable from script.
        webView.addJavascriptInterface(this, "login");
        // Cache and history are cleared before the first load, so the page is fetched fresh each
        // time the activity is created.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // This client replaces the plain WebViewClient set just above. Every SSL error cancels the
        // request, so a page with an invalid certificate never loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 拒绝无效证书
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    if (!TextUtils.isEmpty(String.valueOf(newProgress))) {
                        // At 100 the overlay hides and image loading is re-enabled; any lower
                        // value, such as 40, makes the overlay visible again.
                        if (newProgress == 100) {
                            loadingLayout.setVisibility(View.GONE);
                            webView.getSettings().setBlockNetworkImage(false);
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The page loads last, after settings, bridge and clients are all in place.
        loadWebPage();
    }

    /**
     * 检查定位权限和通讯录权限
     */
    public void checkPermissions() {

        // Location is checked first; if it is missing, only its dialog shows, and contacts is not
        // checked until the next call. The request goes out only when both permissions are
        // granted.
        if (!PermissionManager.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionManager.showPermissionDialog(this, "定位/位置信息");
        } else if (!PermissionManager.hasPermission(this, android.Manifest.permission.READ_CONTACTS)) {
            PermissionManager.showPermissionDialog(this, "通讯录/联系人");
        } else {
            requestBorrowInfo();
        }
    }

    /**
     * 登录
     */
    private void goToLogin() {
        startActivity(new Intent(ApplyLoanTabHostActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     *  跳转申请页面
     * @param loanAdUrl
     * @param loanAdPicUrl
     * @param advertId
     */
    private void openLoanAd(String loanAdUrl, String loanAdPicUrl, String advertId) {
        // The three values travel as string extras under keys equal to the parameter names.
        Intent intent = new Intent(this, ApplyTabHostActivity.class);
        intent.putExtra("loanAdUrl", loanAdUrl);
        intent.putExtra("loanAdPicUrl", loanAdPicUrl);
        intent.putExtra("advertId", advertId);
        startActivity(intent);
    }

    /**
     * 请求申请页面
     */
    private void requestBorrowInfo() {
        // Tracks event "14" and shows the loading dialog before the request. User id and token are
        // each sent as an empty string when no user is logged in.
        BuriedPointManager.getInstance().recordPoint("14");
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", (Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : ""));
        params.put("token", (Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : ""));
        params.put("platform", "android");
        RequestManager.getInstance().request(hostActivity, "/creditCard/toBorrow", params, new OnRequestParseListener<ToBorrowInfo>() {

            @Override
            public void onParsed(ToBorrowInfo info) {
                hideLoadingDialog();
                // Only code "0" counts as success. A success with null data shows msg and stores
                // nothing.
                if (TextUtils.equals(info.getCode(), "0")) {
                    ToBorrowInfo.DataBean data = info.getData();
                    if (data == null) {
                        showLongToast(info.getMsg());
                        return;
                    }
                    CreditRating creditRating = info.getData().getCreditRating();
                    // The rating is saved before the next screen opens.
                    CreditRatingDaoHelper.getInstance().save(creditRating);
                    openLoanAd(data.getLoanAdUrl(), data.getLoanAdPicUrl(), data.getId());
                } else {
                    showLongToast(info.getMsg());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoadingDialog();
                showToast(errorMessage);
            }
        });
    }


    /**
     * js调用本地方法
     */
    @JavascriptInterface
    public void postMessage() {
        // The page calls in on a WebView thread; the dialogs and the request start on the main one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        });
    }

    private void loadWebPage() {
        if (webView != null) {
            webView.loadUrl(Constants.BORROW_MONEY_URL);
        }
    }

    //双击退出程序
    long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t followed by one at t+1500 finishes and exits the process. A
            // second press at t+2500 shows the toast again and resets the time.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);
            }
            // Back is consumed on both paths; other keys fall through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
