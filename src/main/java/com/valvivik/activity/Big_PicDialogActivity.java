/*
 * Shows an activity page in a WebView built in code, loaded with the logged-in user's id and token
 * appended, and offers a bottom sheet for sharing the page to WeChat chat, WeChat Moments, Weibo
 * or QQ. A share choice either uses the cached bitmap at once or starts loadShareBitmap, whose
 * worker thread posts the downloaded image to imageHandler; the handler then finishes the deferred
 * share, with shareType and shareScene picking the target. onCreate must build the views before
 * loading the page and install the Weibo SDK before any Weibo share, and onResume refreshes the
 * installed-client flags that gate the WeChat and QQ choices. onDestroy clears all cookies and
 * tears down the WebView.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.share.ShareUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.StatusBarUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Big_PicDialogActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {

    private WebView webView;
    private Button returnButton2;
    private ImageView shareImage;
    private ProgressBar progressBar;

    private LinearLayout loadingLayout;

    //分享
    private WbShareHandler shareHandler;
    /**
     * Image address read from the "shareImgUrl" extra; it is downloaded for WeChat and Weibo and
     * passed as a URL for QQ.
     */
    private String shareImageUrl ="";
    private String shareContent = "";
    private String shareLink = "";
    private String shareTitle = "";
    /**
     * Cached after the first download and reused by later shares, so each image is fetched at most
     * once while the cache holds a bitmap.
     */
    private Bitmap shareBitmap;
    private boolean weiboInstalled;
    private boolean wechatInstalled;
    private boolean qqInstalled;
    private Tencent tencent;
    private Dialog shareDialog;
    /**
     * Set by the share listener and cleared by imageHandler, so a downloaded bitmap is only shared
     * when a choice is still waiting for it.
     */
    private  boolean sharePending =false;
    /**
     * Passed to ShareUtils.shareToWeixin: the listener sets 0 for the WeChat chat item and 1 for
     * the Moments item.
     */
    private int shareScene = 0;
    /**
     * Picks the deferred target in imageHandler: 1 sends to WeChat, any other value (the listener
     * uses 2) sends to Weibo.
     */
    private int shareType = 1;

    @SuppressLint("HandlerLeak")
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isActivityGone()) return;

            // The bitmap is cached even when nothing is pending, and may be null when the download
            // failed.
            shareBitmap = (Bitmap) msg.obj;

            if (sharePending) {
                sharePending = false;

                if( shareBitmap == null){
                    // A failed download falls back to the launcher icon so the pending share still
                    // goes out with a thumbnail.
                    shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                }

                if(shareType == 1){
                    ShareUtils.shareToWeixin(shareScene, shareLink, shareTitle, shareContent, shareBitmap);
                } else {
                    ShareUtils.shareToWeibo(shareHandler, shareLink, shareTitle, shareContent, shareBitmap);
                }

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picialog);
        // findViews must come first because it creates the WebView that loadWebPage configures.
        findViews();
        loadWebPage();

        // tencent must exist before onResume calls isQQInstalled, and the Weibo handler before
        // onNewIntent or a Weibo share uses it.
        initTencent();
        initWeiboSdk();

        setListeners();

        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();

    }
    private void setListeners(){
        returnButton2.setOnClickListener(this);
        shareImage.setOnClickListener(this);
    }

    private void loadWebPage(){
        long timestamp = System.currentTimeMillis();
        // All share texts and the page address come from the starting intent's extras.
        String checkWebUrl = getIntent().getExtras().getString("checkweb");
        int activityid = getIntent().getExtras().getInt("activityid");
        shareImageUrl = getIntent().getExtras().getString("shareImgUrl");
        shareContent = getIntent().getExtras().getString("shareContent");
        shareTitle = getIntent().getExtras().getString("shareTitle");

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置 WebView 是否通过 JAVASCRIPT 打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true); // 启动数据库存储api
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);// 禁止文件访问
        webSettings.setSavePassword(true);// 设置WebView自动保存密码功能

        webSettings.setBuiltInZoomControls(true); // 支持设置缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  // 适应屏幕
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        // Clearing cache and history, together with LOAD_NO_CACHE, makes every opening fetch the
        // page fresh.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setWebViewClient(new WebViewClient());
        webSettings.setDomStorageEnabled(true);

        // Replaces the NARROW_COLUMNS algorithm set above, so SINGLE_COLUMN is the one in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不可用
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // This client replaces the plain one set earlier; only the last call to setWebViewClient
        // counts.
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // 默认实现会取消加载，不信任无效证书
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Drives the loading overlay: visible while progress is below 100 and hidden once the page
        // reports 100.
        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                try{
                    if (!TextUtils.isEmpty(String.valueOf(progress))) {
                        if (progress == 100){
                            loadingLayout.setVisibility(View.GONE);
                        }else{
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }catch(Exception ex){}
                super.onProgressChanged(view, progress);
            }
        };

        webView.setWebChromeClient(wvcc);

        try{
            // With no logged-in user the screen hands over to LoginActivity (with bptag 1) and
            // closes itself instead of loading the page.
            if(Constants.CURRENT_USER == null){
                Intent loginIntent = new Intent(this, LoginActivity.class).putExtra("bptag", 1);
                this.startActivity(loginIntent);
                this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                // For example, activity id 5 and user 7 give
                // "<checkweb>?activityId=5&userId=7&timestamp=<ms>&token=<token>&mimidianVersion=3.7.0".
                webView.loadUrl(checkWebUrl + "?activityId=" + activityid + "&userId=" + Constants.CURRENT_USER.getId() + "&timestamp=" + String.valueOf(timestamp) + "&token=" + Constants.CURRENT_USER.getToken() + "&mimidianVersion=3.7.0");
            }
            // The shared link keeps only the activity and user ids, leaving out the timestamp and
            // token sent with the page load.
            shareLink = checkWebUrl + "?activityId=" + activityid + "&userId=" + Constants.CURRENT_USER.getId();

        }catch(Exception ex){}

    }

    private void findViews(){
        // The WebView is created in code with the application context and fills the web_layout
        // container.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(paramss);
        RelativeLayout main_linear = (RelativeLayout) findViewById(R.id.web_layout);
        main_linear.addView(webView);
        returnButton2 = (Button) findViewById(R.id.button_ruturn);
        shareImage =(ImageView) findViewById(R.id.share_img);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从第三方跳转回来时，回调
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume, so a client installed while the screen was in the background
        // is seen on return.
        wechatInstalled = MyApplication.getInstance().wxApi.isWXAppInstalled();
        qqInstalled = tencent.isQQInstalled(this);
        weiboInstalled = WbSdk.isWbInstall(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除cookies数据，为WebView同步Cookies到内存
        CookieSyncManager.createInstance(this);
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // only this one.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        destroyWebView(webView);
        // The field is nulled after destroyWebView so no later callback reaches a destroyed view.
        webView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_ruturn:
                finish();
                break;
            case R.id.share_img:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {
        // The dialog is built once on first use and the same instance is shown on later taps.
        if (shareDialog == null) {
            createShareDialog();
        }
        shareDialog.show();
    }
    private void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    private void initWeiboSdk(){
        // WbSdk.install has to run before the WbShareHandler is created and registered below.
        WbSdk.install(this,new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
    }

    /**
     * 创建shareDialog
     */
    private void createShareDialog() {
        // 自定义样式
        shareDialog = new Dialog(this, R.style.dialog_bottom_full);
        // Anchored to the bottom, full width and content height; touching outside or pressing back
        // closes it.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();

        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.dialog_share_layout, null);

        LinearLayout wechatShare = (LinearLayout) view.findViewById(R.id.wechat_share);
        LinearLayout wechatFriendShare = (LinearLayout) view.findViewById(R.id.wechat_friend_share);
        LinearLayout sinaShare = (LinearLayout) view.findViewById(R.id.sina_share);
        LinearLayout qqShare = (LinearLayout) view.findViewById(R.id.qq_share);
        TextView cancelShare = (TextView) view.findViewById(R.id.share_cancel);

        // One listener serves all five items and switches on the clicked view's id.
        cancelShare.setOnClickListener(shareClickListener);
        wechatShare.setOnClickListener(shareClickListener);
        wechatFriendShare.setOnClickListener(shareClickListener);
        sinaShare.setOnClickListener(shareClickListener);
        qqShare.setOnClickListener(shareClickListener);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 分享监听事件
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.wechat_share: //微信
                    shareType = 1;
                    // When the client is missing only a toast is shown and sharePending stays
                    // unchanged.
                    if(wechatInstalled) {
                        sharePending =true;
                        shareScene = 0;
                        if(shareBitmap != null){
                            ShareUtils.shareToWeixin(shareScene,shareLink, shareTitle, shareContent, shareBitmap);
                        } else{
                            loadShareBitmap();
                        }
                    }else{
                        showToast("抱歉，分享失败，请先安装微信客户端！");
                    }
                    break;
                case R.id.wechat_friend_share: //朋友圈
                    shareType = 1;
                    if(wechatInstalled) {
                        sharePending =true;
                        shareScene = 1;
                        if(shareBitmap != null){
                            ShareUtils.shareToWeixin(shareScene,shareLink, shareTitle, shareContent, shareBitmap);
                        } else{
                            loadShareBitmap();
                        }
                    }else{
                        showToast("抱歉，分享失败，请先安装微信客户端！");
                    }
                    break;
                case R.id.sina_share: //微博
                    shareType = 2;
                    sharePending =true;
                    if(shareBitmap != null){
                        ShareUtils.shareToWeibo(shareHandler, shareLink, shareTitle, shareContent, shareBitmap);
                    } else{
                        loadShareBitmap();
                    }
                    break;
                case R.id.qq_share:
                    if(qqInstalled) {
                        // QQ gets the image URL rather than a bitmap, so this branch never waits
                        // for a download.
                        ShareUtils.shareToQq(tencent, Big_PicDialogActivity.this, shareLink, shareTitle, shareContent, shareImageUrl);
                    }else{
                        showToast("抱歉，分享失败，请检查是否安装QQ客户端或开启应用列表权限！");
                    }
                    break;
            }
            // Any choice, cancel included, closes the sheet after its branch runs.
            if(shareDialog != null && shareDialog.isShowing()){
                shareDialog.dismiss();
            }
        }
    };

    public void loadShareBitmap(){
        // fetchBitmap runs on the RequestManager pool off the main thread; its result, null on
        // failure, reaches imageHandler as msg.obj.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap image =  fetchBitmap(shareImageUrl);
                Message msg = new Message();
                msg.obj = image;
                imageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens an HTTP connection, decodes the response stream into a bitmap and returns it; a
     * malformed URL or I/O error is logged and gives null, as does a stream that BitmapFactory
     * cannot decode.
     */
    public static Bitmap fetchBitmap(String imageUri) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        try {
            imageUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (MalformedURLException e) {
            System.out.println("[getNetWorkBitmap->]MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("[getNetWorkBitmap->]IOException");
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reached through shareHandler.doResultIntent in onNewIntent when the Weibo app returns; each
     * outcome only shows a toast.
     */
    @Override
    public void onWbShareSuccess() {
        showToast("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        showToast("分享取消");
    }

    @Override
    public void onWbShareFail() {
        showToast("分享失败");

    }
}
