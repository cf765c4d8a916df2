/*
 * Runs the home screen: a five-image auto-scrolling banner with a dot indicator, a row of shortcut
 * buttons, and an embedded WebView that loads the mall sale page. onCreate binds the views, wires
 * the clicks and builds the WebView. Building the WebView also fills the banner and calls
 * refreshData, which either loads the page or shows the offline panel. The page calls back through
 * the JavaScript bridge method postMessage. It acts only while the WebView is on the mall's scheme
 * and host, opens login when no user is set, and otherwise launches ad, shopping or notice
 * screens. reportOperationTime sends the time spent to the server, using lastStartTime,
 * pendingStartTime and operationType as state shared by the bridge, onResume and a background
 * executor.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.manager.BuriedPointManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.slide.AutoScrollViewPager;
import com.valvivik.slide.PosterPagerAdapter;
import com.valvivik.slide.SlideInfo;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.TimeStatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class IndexPageActivity extends BaseActivity implements View.OnClickListener, PosterPagerAdapter.SlideListener {
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate through the generated
     * binding class and set back to null on unbind, so they can only be used between those two
     * calls.
     */
    @BindView(R.id.zhima_progressBar)
    ProgressBar zhimaProgressBar;
    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;
    @BindView(R.id.index_applys_bt)
    Button indexApplysBt;
    @BindView(R.id.index_shopstores_bt)
    Button indexShopstoresBt;
    @BindView(R.id.index_vipcards_bt)
    Button indexVipcardsBt;
    @BindView(R.id.index_msgs_counts_tv)
    TextView indexMsgsCountsTv;
    @BindView(R.id.index_msgs_layout)
    RelativeLayout indexMsgsLayout;
    @BindView(R.id.index_customer_services_counts_tv)
    TextView indexCustomerServicesCountsTv;
    @BindView(R.id.index_customer_services_layout)
    RelativeLayout indexCustomerServicesLayout;
    @BindView(R.id.home_viewpager)
    AutoScrollViewPager homeViewpager;
    @BindView(R.id.home_container_view)
    LinearLayout homeContainerView;
    @BindView(R.id.index_repays_bt)
    Button indexRepaysBt;
    @BindView(R.id.index_announcement_counts_tv)
    TextView indexAnnouncementCountsTv;
    @BindView(R.id.index_announcement_layout)
    RelativeLayout indexAnnouncementLayout;
    @BindView(R.id.index_mores_tv)
    TextView indexMoresTv;
    @BindView(R.id.index_more_layout)
    RelativeLayout indexMoreLayout;
    @BindView(R.id.data_layout)
    LinearLayout dataLayout;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;

    private int initialPage = 1;
    /**
     * Auto-scroll interval in milliseconds given to the banner pager; 4000 means a new slide every
     * four seconds.
     */
    private int slideInterval = 4000;
    /**
     * Banner position last selected. initDots paints the dot at this index black, and it is reset
     * to 0 whenever the dot row is rebuilt.
     */
    private int currentDotIndex = 0;
    /**
     * Banner entries, filled in setupWebView with five image URLs and shared by the adapter, the
     * dot row and onSlideClicked.
     */
    private List<SlideInfo> slideInfos;
    private List<View> pageViews;
    /**
     * One ImageView per slide, in slide order, so onPageSelected can recolor dots by index.
     */
    private List<ImageView> dotViews;
    WebView webView;
    PosterPagerAdapter posterAdapter;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds. It is 0 until then,
     * so the first press always shows the toast.
     */
    long lastBackPressTime;
    /**
     * Timestamp taken on every onResume and used as the start time of TYPE_LOGIN_REDIRECT reports.
     */
    private String lastStartTime="";
    /**
     * Start timestamp of a shopping visit. It is set when the bridge opens the shopping page,
     * reported on the next qualifying onResume, and cleared to empty when the report is queued.
     */
    private String pendingStartTime="";
    /**
     * Value sent as the report's type. The bridge sets it before a report, and reportOperationTime
     * resets it to TYPE_DEFAULT when it queues the report.
     */
    private int operationType=8;
    /**
     * URL of the page the WebView last started loading. It is volatile because onPageStarted
     * writes it on the UI thread while postMessage reads it on the JavaScript bridge thread.
     */
    private volatile String currentPageUrl;

    /**
     * Values for operationType, sent unchanged as the report's type parameter; 7 also makes the
     * report use lastStartTime as its start time.
     */
    public static final int TYPE_HOME_BANNER=0;
    public static final int TYPE_ADVERTISEMENT_CLICK=1;
    public static final int TYPE_LOGIN_REDIRECT=7;
    public static final int TYPE_DEFAULT=8;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_page);
        // Binding must happen before any view field is touched below; unbinder is kept so the
        // bindings can be released later.
        unbinder= ButterKnife.bind(this);
        // The lists must exist before setupWebView, which fills slideInfos and builds dotViews
        // from it.
        slideInfos = new ArrayList<SlideInfo>();
        pageViews = new ArrayList<View>();
        dotViews = new LinkedList<ImageView>();
        homeViewpager.startAutoScroll();
        bindClickListeners();
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on every resume, so a TYPE_LOGIN_REDIRECT report covers the span from the last
        // time this screen came to the front until the bridge opens the ad page.
        lastStartTime= TimeStatisticsUtil.currentTimestamp();
        // Stops the WebView from taking focus each time the screen returns.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        // This branch means a return from the shopping page: postMessage type 2 set the flag and
        // pendingStartTime before leaving. If the start time is missing, now is used, which gives
        // a zero-length span. The flag is then cleared so later resumes don't report again.
        if(Constants.CURRENT_USER!=null && MainActivity.refreshAfterShopping){
            operationType=TYPE_DEFAULT;
            if(TextUtils.isEmpty(pendingStartTime)){
                pendingStartTime= TimeStatisticsUtil.currentTimestamp();
            }
            reportOperationTime();
            MainActivity.refreshAfterShopping=false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every cookie in the app's WebView cookie store, not only the mall's, then syncs.
        // The legacy CookieSyncManager needs createInstance before getInstance can be used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        destroyWebView(webView);
        // Nulled so the null check in onKeyDown skips the WebView after destruction.
        webView = null;
    }

    /**
     * 加载商城首页
     */
    @SuppressLint("JavascriptInterface")
    public void setupWebView() {
        // Built in code on the application context and added to web_layout, filling it in both
        // directions.
        webView = new WebView(this.getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(p);
        RelativeLayout layout = (RelativeLayout) this
                .findViewById(R.id.web_layout);
        layout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        //是否启用js
        webSettings.setJavaScriptEnabled(true);
        //字体大小
        webSettings.setDefaultFontSize(16);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //禁止访问文件数据
        webSettings.setAllowFileAccess(false);
        //禁用缩放工具
        webSettings.setBuiltInZoomControls(false);
        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //页面加载完成前不加载网络图片
        webSettings.setBlockNetworkImage(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The user agent is replaced entirely by this fixed string, so servers see no platform or
        // WebView version in it.
        webSettings.setUserAgentString("ValvivikWebView");
        //注册js交互接口
        webView.addJavascriptInterface(this, "valvivik");
        //清除缓存
        webView.clearCache(true);
        webView.clearHistory();
        //设置WebViewClient后，点击超链接在本WebView内打开，而不是跳转到系统自带浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // This client replaces the plain one set just above. It records each page URL for
        // isMallPageLoaded and cancels any load that hits an SSL error. Page scripts reach
        // postMessage through the bridge name valvivik.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set when a load starts, before the page can run any script, so the bridge check
                // sees the page that is actually loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // cancel() stops the load, so a page with a certificate error is never shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    String currentProgress = String.valueOf(newProgress);
                    if (!TextUtils.isEmpty(currentProgress)) {
                        // Network images stay blocked from setup until progress reaches 100, and
                        // only then are they unblocked. Any lower progress value keeps
                        // loadingLayout visible.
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

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads go to whatever app handles a browsable VIEW intent for the URL. If
                    // none does, or parsing fails, the exception is only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Fills five fixed banner images, one per case, then builds the slider from them and loads
        // the page. setupSlider must come after the loop so the dot count matches the list.
        for (int i = 0; i < 5; i++) {
            SlideInfo slideInfo = null;
            slideInfo = new SlideInfo();
            switch (i) {
                case 0:
                    slideInfo.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513358168349&di=41cd594a4038d1ce1fc3d451f1925acd&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2F6159252dd42a2834d624640b51b5c9ea15cebf34.jpg");
                    break;
                case 1:
                    slideInfo.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513358168335&di=88800575f38cc381a0e3010cc47c97de&imgtype=0&src=http%3A%2F%2Fimgsrc.baidu.com%2Fimgad%2Fpic%2Fitem%2Fa8014c086e061d95df23431b71f40ad162d9caa8.jpg");
                    break;
                case 2:
                    slideInfo.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513358168333&di=a80a800a2209022ba22ec4007ff6a7f4&imgtype=0&src=http%3A%2F%2Fres.dyhjw.com%2Fueditor%2Fphp%2Fupload%2Fimage%2F20160809%2F1470714539390624.jpg");
                    break;
                case 3:
                    slideInfo.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513358168329&di=9cc6c1688c4e0871844a6d784cf0e512&imgtype=0&src=http%3A%2F%2Fimg008.hc360.cn%2Fg8%2FM05%2F08%2F45%2FwKhQt1O6BOuEAQEkAAAAAKDGvRI696.jpg");
                    break;
                case 4:
                    slideInfo.setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513358265015&di=f99c6496ee1ef315761ea1ae1578a6e1&imgtype=0&src=http%3A%2F%2Fd.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F8cb1cb13495409231e4982959858d109b3de493d.jpg");
                    break;
            }
            slideInfos.add(slideInfo);
        }
        setupSlider(slideInfos);
        refreshData();
    }

    public void refreshData(){
        // Only the network state decides. Connected or connecting shows the page area and loads
        // MALL_SALE_URL; otherwise the offline panel shows, and tapping that panel calls this
        // method again.
        boolean isNetAvailable=isNetworkAvailable(this);
        if(isNetAvailable){
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            String url=Constants.MALL_SALE_URL;
            webView.loadUrl(url);
        }else{
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public void bindClickListeners(){
        indexApplysBt.setOnClickListener(this);
        indexShopstoresBt.setOnClickListener(this);
        indexVipcardsBt.setOnClickListener(this);
        indexMsgsLayout.setOnClickListener(this);
        indexCustomerServicesLayout.setOnClickListener(this);
        indexRepaysBt.setOnClickListener(this);
        indexAnnouncementLayout.setOnClickListener(this);
        indexMoreLayout.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every shortcut except the offline panel needs a signed-in user in
        // Constants.CURRENT_USER. Without one it opens LoginActivity with a fade transition and
        // leaves this screen running.
        switch (view.getId()) {
            case R.id.index_shopstores_bt:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,ShoppingActivity.class).putExtra("skipe",1));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_vipcards_bt:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,VipCreditActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_msgs_layout:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,SysMessageMainActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_customer_services_layout:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,MessageMainActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_repays_bt:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,RepayTabHostActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_announcement_layout:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,LatestAnmentActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.index_more_layout:
                if(Constants.CURRENT_USER!=null){
                    startActivity(new Intent(this,SettingsMoreActivity.class));
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.no_data_layout:
                // Retry: checks the network again and reloads the page if the connection is back.
                refreshData();
                break;
            default:

                break;
        }
    }

    /**
     * 商城回调
     */
    @JavascriptInterface
    public void postMessage(int type, String title, String imgUrl) {
        // Called from page script on a WebView bridge thread, not the UI thread. Requests from any
        // page whose scheme and host differ from MALL_SALE_URL are dropped before anything else
        // runs.
        if (!isMallPageLoaded()) {
            return;
        }
        if(Constants.CURRENT_USER!=null){
            // Types 1 and 5 report the time spent here at once as TYPE_LOGIN_REDIRECT. Type 2
            // defers its report to onResume through refreshAfterShopping. Type 3 sends no report,
            // and any other type does nothing.
            if (type == 1) {
                //打开广告页 type 1
                BuriedPointManager.getInstance().recordPoint("8");
                operationType=TYPE_LOGIN_REDIRECT;
                Intent intent = new Intent(this, AdvertisementActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", imgUrl);
                startActivity(intent);
                reportOperationTime();
            } else if (type == 2) {
                //打开商城页 type 2
                operationType=TYPE_DEFAULT;
                MainActivity.refreshAfterShopping =true;
                // Start of the shopping visit; onResume sends it as startTime when this screen
                // comes back.
                pendingStartTime = TimeStatisticsUtil.currentTimestamp();
                Intent intent = new Intent(this, ShoppingActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", imgUrl);
                intent.putExtra("skipe","1");
                startActivity(intent);
            } else if (type == 3) {
                //打开公告 type 3
                Intent intent = new Intent(this, LatestAnmentActivity.class);
                startActivity(intent);
            } else if (type == 5) {
                operationType=TYPE_LOGIN_REDIRECT;
                //打开广告图片页 type 5
                Intent intent = new Intent(this, AdvertingUirActivity.class);
                intent.putExtra("title", title);
                // The image URL goes under the extra adPicUrl here, not under url as in type 1.
                intent.putExtra("adPicUrl",imgUrl);
                startActivity(intent);
                reportOperationTime();
            }
        }else{
            startActivity(new Intent(this,LoginActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Compares only scheme and host, ignoring case; path, query and port are ignored. For example,
     * if MALL_SALE_URL is https on some host, any https page on that host passes, but the same
     * host over http fails, and so does a page with no host. A null in either URL fails.
     */
    private boolean isMallPageLoaded() {
        // Reads the volatile once so both uses below see the same value.
        String pageUrl = currentPageUrl;
        if (pageUrl == null || Constants.MALL_SALE_URL == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri mall = Uri.parse(Constants.MALL_SALE_URL);
        return mall.getHost() != null && mall.getHost().equalsIgnoreCase(page.getHost())
                && mall.getScheme() != null && mall.getScheme().equalsIgnoreCase(page.getScheme());
    }

    public void setupSlider(List<SlideInfo> slideInfos) {
        posterAdapter = new PosterPagerAdapter(this, slideInfos);
        homeViewpager.setAdapter(posterAdapter);
        // Starts at item size*500, which is 2500 for five slides. PosterPageChange maps that
        // through % size to dot 0, the dot initDots already paints black.
        homeViewpager.setCurrentItem(this.slideInfos.size() * 500);
        homeViewpager.setInterval(slideInterval);
        homeViewpager.startAutoScroll();
        homeViewpager
                .setOnPageChangeListener(new PosterPageChange());
        homeViewpager.setSlideBorderMode(1);
        // A press pauses auto-scroll, and a move or release restarts it. Returning false lets the
        // pager still handle the gesture itself.
        homeViewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        homeViewpager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        homeViewpager.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        homeViewpager.startAutoScroll();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Dots are built after the adapter is set, and the adapter then gets this activity as its
        // listener for onSlideClicked.
        initDots();
        posterAdapter.setSlideListener(this);
    }

    /**
     * 图片轮播指示图标
     */
    @SuppressLint("HandlerLeak")
    public void initDots() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, here 10 on each side.
        mParams.setMargins(10, 10, 10, 10);
        int childs = homeContainerView.getChildCount();
        // When dots already exist, the row is rebuilt from scratch and the selection goes back to
        // the first dot, so it matches a freshly started slider.
        if (childs != 0) {
            homeContainerView.removeAllViews();
            currentDotIndex = 0;
            if (dotViews.size() != 0) {
                dotViews.clear();
            }
        }
        // One dot per slide: the one at currentDotIndex is black and the rest are white.
        for (int i = 0; i < slideInfos.size(); i++) {
            ImageView imageView = new ImageView(this);
            if (i == currentDotIndex) {
                imageView.setImageResource(R.drawable.dot_black);
            } else {
                imageView.setImageResource(R.drawable.dot_white);
            }
            imageView.setLayoutParams(mParams);
            dotViews.add(imageView);
            homeContainerView.addView(imageView);
        }
    }

    class PosterPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // position is the raw pager index, for example 2503. All dots are first reset to
            // white, then the one at position % size is painted black; 2503 % 5 = 3 marks the
            // fourth dot.
            currentDotIndex = position;
            for (int i = 0; i < slideInfos.size(); i++) {
                dotViews.get(i).setImageResource(R.drawable.dot_white);
            }
            dotViews.get(position % slideInfos.size()).setImageResource(R.drawable.dot_black);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    @Override
    public void onSlideClicked(int position) {
        // Opens the ad page titled as a banner ad and passes the clicked slide's image URL as url.
        // position must be a valid index into slideInfos.
        Intent intent = new Intent(this, AdvertisementActivity.class);
        intent.putExtra("title", "轮播广告页");
        intent.putExtra("url", slideInfos.get(position).getImageUrl());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history, reloading without cache. Only when there
        // is no history left does the two-press exit apply.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {// 表示按返回键时的操作
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack(); // 后退
                return true; // 已处理
            } else {
                // Exiting needs two presses within 2000 ms. A press at time t shows the toast and
                // stores t; a second press at t+1500 finishes and ends the process, while one at
                // t+2500 just shows the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    this.finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查网络
     */
    public boolean isNetworkAvailable(Activity activity) {
        // A network that is still connecting counts as available, so refreshData may start a load
        // before the link is fully up. With no active network the result is false.
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * 统计操作时间
     */
    private void reportOperationTime() {
        //未登录
        if (Constants.CURRENT_USER == null) {
            // With no user, no report is sent: login opens and this screen finishes.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            //已登录
            final String currentTime = TimeStatisticsUtil.currentTimestamp();
            // The request runs on the shared executor. operationType and the start time are read
            // here when the task is queued, so later writes by the bridge or onResume do not
            // change what this report sends.
            // TYPE_LOGIN_REDIRECT spans from the last onResume; any other type spans from
            // pendingStartTime, the shopping start.
            final int reportType = operationType;
            final String reportStartTime = reportType == TYPE_LOGIN_REDIRECT ? lastStartTime : pendingStartTime;
            // Reset when queued so the next report defaults to TYPE_DEFAULT with no pending start.
            operationType=TYPE_DEFAULT;
            pendingStartTime="";
            RequestManager.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    //执行后台请求
                    Map<String, String> params = new HashMap<String, String>();
                    // userId and token fall back to empty strings if the user is cleared before
                    // the task runs.
                    params.put("userId", (Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : ""));
                    params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                    params.put("type", String.valueOf(reportType));
                    // endTime is the time captured when the report was queued.
                    params.put("startTime", reportStartTime);
                    params.put("endTime", currentTime);
                    HttpUtils.request(Constants.BASE_URL + "/member/saveUserOperatorTime", params, IndexPageActivity.this);
                }
            });
        }
    }
}
