/*
 * Splash advertisement screen: shows an ad image from the Intent's "adPicUrl", runs a three-second
 * countdown on the skip button, then moves on to MainActivity. Tapping the ad when a click URL was
 * supplied reports the click to the server on a background thread and opens AdvertingUirActivity
 * with that URL. Tapping the ad without a URL, tapping skip, or letting the countdown end opens
 * MainActivity with the login entry type and the need_buy_fee flag. Each of these paths finishes
 * this activity.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.StatusBarUtils;
import com.valvivik.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView adImage;
    private Button skipButton;
    private MyCountDownTimer countDownTimer;
    private String clickUrl;
    private String adPicUrl;
    private RelativeLayout advertLayout;
    private LinearLayout loadingLayout;
    private boolean needBuyFee;
    private int advertId;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        // findViews must run before loadAdvert, because loadAdvert loads into adImage and starts
        // the timer whose ticks write to skipButton.
        findViews();
        loadAdvert();
        bindListeners();
        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
        if (!MyApplication.initialized) {
            MyApplication.getInstance().init();
        }
        Intent intent = getIntent();
        // Read after the timer has started, but only click and timer callbacks use it, and those
        // run after onCreate returns.
        needBuyFee = intent.getBooleanExtra("need_buy_fee", false);

    }

    private void findViews() {
        adImage = (ImageView) findViewById(R.id.iv_adverts);
        skipButton = (Button) findViewById(R.id.tv_skip);
        advertLayout = (RelativeLayout) findViewById(R.id.advert_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        skipButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        advertLayout.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        adImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void loadAdvert() {
        Intent intent = getIntent();
        if (intent != null) {
            // advertId defaults to 0 when the extra is absent; a missing picture URL skips the
            // image load, and a missing click URL makes an ad tap go straight to MainActivity.
            advertId = intent.getIntExtra("id1", 0);
            adPicUrl = intent.getStringExtra("adPicUrl");
            clickUrl = intent.getStringExtra("url_onclik");
        }
        if (!TextUtils.isEmpty(adPicUrl)) {
            Glide.with(this).load(adPicUrl).into(adImage);
        }
        // 3000 ms in all with a tick every 300 ms; onFinish then opens MainActivity.
        countDownTimer = new MyCountDownTimer(3000, 300);
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_adverts:
                if (!TextUtils.isEmpty(clickUrl)) {
                    reportAdvertCounter();
                    // The click URL is passed under the "adPicUrl" key, with "tab" set to
                    // "startLoding".
                    startActivity(new Intent(this,
                            AdvertingUirActivity.class)
                            .putExtra("adPicUrl", clickUrl)
                            .putExtra("tab", "startLoding"));
                    finish();
                } else {
                    Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                    intent.putExtra("need_buy_fee", needBuyFee);
                    intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_skip:
                Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
                intent.putExtra("need_buy_fee", needBuyFee);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Set on the calling thread in reportAdvertCounter and read later by its background task.
     */
    String imei = "";

    /**
     * Captures the device imei and the click time, then on the request thread pool posts the user
     * id and token (empty when no user is set), imei, ad id, platform, timestamp and version
     * fields to /basic/advert/counter.
     */
    private void reportAdvertCounter() {
        Map<String, String> stringStringMap = SystemUtils.getDeviceInfo(this);
        if (stringStringMap != null) {
            imei = stringStringMap.get("imei");
        }
        final long timestamp = System.currentTimeMillis();
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                params.put("imei", imei == null ? "" : imei);
                params.put("advertId", String.valueOf(advertId));
                params.put("platform", "android");
                params.put("timestamp", String.valueOf(timestamp));
                params.put("mimidianVersion", "3.7.0");
                params.put("mimidianCode", "" + Constants.VERSION_CODE);
                HttpUtils.request(Constants.BASE_URL + "/basic/advert/counter", params, AdvertisingActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onFinish can't open MainActivity again after a click or skip
        // has already finished this screen.
        countDownTimer.cancel();
    }

    private String emptyText = "";

    /**
     * Callbacks arrive on the thread that created the timer, here the main thread, so they can
     * update views directly.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (skipButton == null) {
                return;
            }
            // Integer division shows whole seconds left: 2700 ms shows 2, and ticks below 1000 ms
            // show 0.
            skipButton.setText("跳过(" + millisUntilFinished / 1000 + "秒)");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent(AdvertisingActivity.this, MainActivity.class);
            intent.putExtra(MainActivity.ENTER_TYPE_KEY, MainActivity.ENTER_LOGIN_VALUE);
            intent.putExtra("need_buy_fee", needBuyFee);
            startActivity(intent);
            finish();
        }
    }

}
