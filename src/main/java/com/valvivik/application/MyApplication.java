package com.valvivik.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hx.paysdk.core.HXPayPlugin;
import com.orm.SugarContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvivik.manager.DatabaseManager;
import com.valvivik.manager.dev.DevCacheManager;
import com.valvivik.manager.push.PushManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.Constants;

public class MyApplication extends Application {

    public static MyApplication instance;
    public static boolean appStarted;
    /** Set once init has run; AdvertisingActivity runs it when still false. */
    public static boolean initialized;
    public static int todayStepCount;
    private static Handler handler;

    public IWXAPI wxApi;
    /** Start of the verification step on screen, sent as startTime when the step is submitted. */
    public final TimeStatistics timeStatistics = new TimeStatistics();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        Constants.debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        loadServerAddress();
        init();
    }

    /**
     * Applies the server addresses chosen in SettingsMoreActivity's address dialog and in
     * DevSettingsActivity (both restart the app); with none saved the release addresses stay.
     */
    private void loadServerAddress() {
        SharedPreferanceUtils prefs = SharedPreferanceUtils.getInstance();
        if (!TextUtils.isEmpty(prefs.getApiAddress())) {
            Constants.BASE_URL = prefs.getApiAddress();
        }
        if (!TextUtils.isEmpty(prefs.getWebAddress())) {
            Constants.setWebUrl(prefs.getWebAddress());
        }
        // getCurrentApi falls back to a LAN address, so only an address DevSettingsActivity saved is used.
        if (PreferenceManager.getDefaultSharedPreferences(this).contains("api_path_crt")) {
            Constants.BASE_URL = DevCacheManager.getInstance().getCurrentApi();
        }
    }

    public void init() {
        DatabaseManager.getInstance().init(this);
        SugarContext.init(this);
        HXPayPlugin.init(this);
        PushManager.getInstance().init();
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        initialized = true;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** Posts to the main thread. */
    public static Handler getHandler() {
        return handler;
    }

    public static class TimeStatistics {
        private String startTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
