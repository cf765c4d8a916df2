/*
 * Shows a web page in a WebView under a title bar, taking the page address and title from the
 * launching Intent. onCreate inflates the layout, binds the title-bar views, wires their clicks,
 * then builds the WebView in code and adds it to the root LinearLayout before loading the page.
 * Page scripts can call login() through the "mall" bridge to open the login screen, and downloads
 * are handed to an external viewer. onDestroy passes the WebView to destroyWebView and empties the
 * shared cookie store, and static helpers measure the navigation bar and screen height.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.utils.KeyboardResizeWorkaround;
import com.valvivik.utils.StatusBarUtils;

import java.lang.reflect.Method;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initWebView rather than bound from the layout, and set to null in onDestroy once
     * it has been handed to destroyWebView.
     */
    WebView webView;
    @BindView(R.id.button_ruturn)
    ImageView buttonRuturn;
    @BindView(R.id.title_tab)
    TextView titleTab;
    @BindView(R.id.title_repay)
    ImageView titleRepay;
    private String title = "";
    /**
     * Stays empty when the Intent lacks the "url" extra, in which case loadUrl is called with an
     * empty string.
     */
    private String url = "";
    @BindView(R.id.ll_web_root_view)
    LinearLayout mRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        KeyboardResizeWorkaround.assistActivity(this);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout, and must come before bindClickListeners and initWebView, which dereference the
        // bound fields.
        ButterKnife.bind(this);
        bindClickListeners();
        initWebView();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }


    /**
     * Reads title and url from the Intent, then builds the WebView with JavaScript and DOM storage
     * on, file access and zoom buttons off, and a single-column layout, and loads url last. The
     * title text is only touched when the "title" extra exists, and an empty value clears it.
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        Intent intent1 = getIntent();
        if (intent1 != null) {
            if (intent1.hasExtra("title")) {
                title = intent1.getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    titleTab.setText(title);
                } else {
                    titleTab.setText("");
                }
            }
            if (intent1.hasExtra("url")) {
                url = intent1.getStringExtra("url");
            }
        }

        // Hidden here, so its case in onClick can't be reached while it stays gone.
        titleRepay.setVisibility(View.GONE);

        //创建webview
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        // The view is made with the application context and attached to mRootView by hand, filling
        // it in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        mRootView.addView(webView);
        webView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持JS
        webSettings.setDefaultFontSize(16);
        //这是说的是支持HTML5中Meta元素viewport属性
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);//设置是否显示缩放按钮
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes this activity to page scripts as "mall"; page JavaScript can reach only methods
        // marked @JavascriptInterface, here login().
        webView.addJavascriptInterface(this, "mall");
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        WebViewClient webViewClient = new WebViewClient() {

            // Defers to the default handling, which cancels the load when an SSL error occurs.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        };
        webView.setWebViewClient(webViewClient);

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    TextUtils.isEmpty(String.valueOf(newProgress));
                } catch (Exception e) {
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // Downloads aren't saved in the app: the URL goes to any activity that can view it, and if
        // none exists the exception from startActivity is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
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
        //加载页面
        webView.loadUrl(url);
    }

    /**
     * Both title-bar views route to onClick, which switches on the view id.
     */
    public void bindClickListeners() {
        buttonRuturn.setOnClickListener(this);
        titleRepay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ruturn:
                AdvertisementActivity.this.finish();
                break;
            case R.id.title_repay:
                Intent intent = new Intent(AdvertisementActivity.this, RepayTabHostActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // destroyWebView comes from the base class; the field is nulled afterwards so no later
        // code reaches the destroyed view.
        destroyWebView(webView);
        webView = null;

        // CookieSyncManager.getInstance throws unless createInstance has run, so the instance is
        // created first. removeAllCookie empties the process-wide cookie store, not just this
        // page's cookies, and sync flushes the change.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.clearCache(true);
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called from page JavaScript through the "mall" bridge, on a WebView thread rather than the
     * main thread; opens LoginActivity with a fade transition.
     */
    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(AdvertisementActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * Returns 0 when hasNavigationBar reports no bar, or when the system "navigation_bar_height"
     * dimen isn't found and getIdentifier returns 0; otherwise returns that dimen in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Infers an on-screen bar from missing hardware keys: a permanent menu key or a hardware Back
     * key counts as hardware navigation and gives false.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasHardwareKeys =
                ViewConfiguration.get(context).hasPermanentMenuKey()
                        || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasHardwareKeys;
    }

    /**
     * On API 17 and later getRealMetrics reports the full display including system bars; older
     * versions fall back to getMetrics, which leaves out areas used by system decorations.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;

    }

    /**
     * Scales by display density and adds 0.5 before truncating, so the result rounds to nearest:
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dp2px(float dp) {
        final float scale = currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Calls Display.getRealMetrics through reflection and subtracts the height from getHeight,
     * which leaves the bar out: real 2340 minus shown 2210 gives 130. Any failure, such as the
     * method not existing, is printed and 0 is returned.
     */
    public int getNavigationBarHeightByReflection(Context context){

        int navigationBarHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.view.Display");

            @SuppressWarnings("unchecked")
            Method getRealMetrics = systemPropertiesClass.getMethod("getRealMetrics", DisplayMetrics.class);

            getRealMetrics.invoke(display, metrics);
            int realHeight = metrics.heightPixels;
            int showHeight = wm.getDefaultDisplay().getHeight();

            navigationBarHeight = realHeight - showHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }


}
