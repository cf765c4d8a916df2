package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.FileUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.ToastUtils;
import com.valvivik.view.WebView4Scroll;

import java.util.ArrayList;
import java.util.List;

public class LatestAnmentActivity extends BaseActivity {

    private Button returnButton8;
    private boolean loaded = false;
    private SharedPreferanceUtils sharedPrefs;
    @BindView(R.id.apply_student_rate_webview)
    WebView4Scroll applyStudentRateWebview;
    @BindView(R.id.swipRefresh)
    SwipeRefreshLayout swipRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_apply_tab);
        unbinder = ButterKnife.bind(this);
        initWebView();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        sendRefreshBroadcast();
    }

    /**
     * 发送广播来刷新消息
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("broadcast", 1);
        intent.setAction("com.mimidai.refresh.msgs");
        sendBroadcast(intent);
    }

    private void initWebView() {

        applyStudentRateWebview.setSwipeRefreshLayout(swipRefresh);
        WebSettings webSettings = applyStudentRateWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);

        applyStudentRateWebview.loadUrl(Constants.WEB_URL + "/webview/list?mimidianVersion=" + "3.7.0" + "&token=" + (Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getToken()) + "&userId=" + (Constants.CURRENT_USER == null ? "" : Constants.CURRENT_USER.getId()));
        applyStudentRateWebview.addJavascriptInterface(this, "applyActive");

        applyStudentRateWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWebHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {

                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    swipRefresh.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });
        applyStudentRateWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    if (!TextUtils.isEmpty(String.valueOf(newProgress)))
                        if (newProgress == 100) {
                            //加载完毕，隐藏loading布局
                            if (!loaded) {
                                loaded = true;
                                swipRefresh.setRefreshing(false);
                            }
                        } else {
                            if (!swipRefresh.isRefreshing())
                                swipRefresh.setRefreshing(true);
                        }
                } catch (Exception e) {

                }
                super.onProgressChanged(view, newProgress);
            }
        });

        returnButton8 = (Button) findViewById(R.id.button_ruturn);
        if (returnButton8 != null) {
            returnButton8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (applyStudentRateWebview.canGoBack()) {
                        applyStudentRateWebview.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                applyStudentRateWebview.reload();
            }
        });
    }

    private boolean isWebHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String baseHost = Uri.parse(Constants.WEB_URL).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (applyStudentRateWebview.canGoBack()) {
                applyStudentRateWebview.goBack(); //返回上一页面
                sharedPrefs = new SharedPreferanceUtils(this);
                sharedPrefs.setFlagValue(true);
                return true;
            } else {
                sharedPrefs = new SharedPreferanceUtils(this);
                sharedPrefs.setFlagValue(true);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (isActivityGone()) {
                return;
            }

            switch (msg.what) {

                case -1:
                    String ids = (String) msg.obj;
                    if (applyStudentRateWebview != null && !TextUtils.isEmpty(ids))
                        applyStudentRateWebview.loadUrl("javascript:showClicked('" + ids.replace("\\", "\\\\").replace("'", "\\'") + "')");
                    break;
                case 0:
                    try {
                        ToastUtils.showToast("错误");
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @JavascriptInterface
    public void saveAllIds(String allHaveRead) {

        Message message = new Message();
        try {
            String localIds = FileUtils.readPrivateFileText("ids.txt");
            String allIds = "";
            String localClickIds="";
            if (!StringUtils.a(localIds)) {
                String[] split = localIds.split(":");
                if (split.length == 0) {
                    allIds = "";
                    localClickIds = "";
                } else if (split.length == 1) {
                    String[] split1 = localIds.split(":");
                    allIds = split1[0];
                    localClickIds = "";
                } else {
                    String[] split1 = localIds.split(":");
                    allIds = split1[0];
                    localClickIds = localIds.split(":")[1];
                }

            }
            // 后台返回所有ids
            List<String> jHaveReadIds = splitIds(allHaveRead);
            // 本地存储的id
            List<String> jAllIds = splitIds(allIds);
            // 已点击过的ids  剔除前端显示红点的ids
            List<String> jMarkIds = splitIds(localClickIds);
            // 新添加的数据应该显示红点
            List<String> temp = subtractList(jHaveReadIds, jAllIds);
            if (!temp.isEmpty()) {
                jAllIds.addAll(temp);
            }
            String haveReadIds = joinIds(jAllIds);
            new SharedPreferanceUtils(this).setNoAnnouncementCounts(jAllIds.size() - jMarkIds.size());
            FileUtils.saveKeyValueToPrivateFile(this, haveReadIds, localClickIds, "ids.txt");

            message.what = -1;
            message.obj = localClickIds;
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 0;
        }
        if (!isFinishing()) {
            messageHandler.sendMessage(message);
        }

    }


    @JavascriptInterface
    public void saveClickId(String allHaveRead) {
        try {
            String localIds = FileUtils.readPrivateFileText("ids.txt");

            String allIds = "";
            String localClickIds="";
            if (!StringUtils.a(localIds)) {
                if (localIds.split(":").length == 1) {
                    allIds = localIds.split(":")[0];
                    localClickIds = "";
                } else {
                    allIds = localIds.split(":")[0];
                    localClickIds = localIds.split(":")[1];
                }

            }
            // 已经读过的ids
            List<String> jMarkIds = splitIds(localClickIds);
            // 本地存储的id
            List<String> jAllIds = splitIds(allIds);

            if (!jMarkIds.contains(allHaveRead)) {
                jMarkIds.add(allHaveRead);
            }
            String mimiReadIds = joinIds(jMarkIds);
            new SharedPreferanceUtils(this).setNoAnnouncementCounts(jAllIds.size() - jMarkIds.size());
            FileUtils.saveKeyValueToPrivateFile(this, allIds, mimiReadIds, "ids.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回第一个列表中不在第二个列表里的ids
     */
    public List<String> subtractList(List<String> jHaveReadIds, List<String> jMarkIds) {
        List<String> temp = new ArrayList<>();
        for (String s : jHaveReadIds) {
            if (!jMarkIds.contains(s)) {
                temp.add(s);
            }
        }
        return temp;
    }

    public List<String> splitIds(String readAnnoucement) {
        List<String> jHaveReadIds = new ArrayList<>();
        if (!StringUtils.a(readAnnoucement)) {
            String[] s = readAnnoucement.split(",");
            for (String str : s) {
                jHaveReadIds.add(str);
            }
            return jHaveReadIds;
        }
        return jHaveReadIds;
    }


    public String joinIds(List<String> ids) {
        String haveReadIds = "";
        for (String s : ids) {
            haveReadIds += s + ",";
        }

        if (haveReadIds.indexOf(",") != -1) {
            haveReadIds = haveReadIds.substring(0, haveReadIds.length() - 1);
        }
        return haveReadIds;
    }
}
