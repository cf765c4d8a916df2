package com.valvivik.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.galsavan.entity.User;
import com.valvivik.listener.MyLocationListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide addresses, messages and session state. BASE_URL and WEB_URL are the release addresses;
 * MyApplication replaces them with the saved API address setting at start.
 */
public class Constants {

    public static String BASE_URL = "https://api.lender.example";
    public static String WEB_URL = "https://www.lender.example";

    // Pages opened in DialogContractActivity, which puts BASE_URL before a relative address.
    // Those ending in "?" get a SignConfigUtils.buildSignQuery fragment appended.
    public static final String BORROW_URL = "/webview/borrowNotice";
    public static final String REPAY_NOTICE_URL = "/webview/repayNotice";
    public static final String ABOUT_US_URL = "/webview/aboutUs";
    public static final String SERVER_PRIVACY_URL = "/webview/privacyProtocol";
    public static final String MALL_SERVER_PROTOCOL_URL = "/webview/mallServiceProtocol?";
    public static final String BIND_CARD_URL = "/webview/bindCardProtocol?";

    // Pages loaded straight into a WebView, so they need the full address; setWebUrl keeps them on WEB_URL.
    public static String HTML_URL;
    public static String BORROW_MONEY_URL;
    public static String MALL_SALE_URL;
    public static String BANK_AGREEMENT_URL;
    public static String MEMBER_QUESTION_URL;

    static {
        setWebUrl(WEB_URL);
    }

    /** Sets WEB_URL and the page addresses built from it. */
    public static void setWebUrl(String webUrl) {
        WEB_URL = webUrl;
        HTML_URL = WEB_URL + "/html/";
        BORROW_MONEY_URL = WEB_URL + "/webview/borrowMoney";
        MALL_SALE_URL = WEB_URL + "/mall/sale";
        BANK_AGREEMENT_URL = WEB_URL + "/webview/bankAgreement?";
        MEMBER_QUESTION_URL = WEB_URL + "/webview/payProtocol?";
    }

    /** Sent as mimidaiCode with every request. */
    public static final int VERSION_CODE = 370;

    /** A debug build (set in MyApplication): a long press on the login title opens DevSettingsActivity. */
    public static boolean debugMode = false;
    public static final boolean IS_TEST_ENV = false;
    public static final Boolean IS_DEV_ENV = false;

    public static final String NETWORK_ERROR_MESSAGE = "网络错误，请稍后重试！";

    /** Sent as uuid with the captcha image request and with the requests that check the captcha. */
    public static final String DEVICE_UUID = java.util.UUID.randomUUID().toString();

    // Identity SDK credentials: not part of the sources.
    public static final String ZX_CONFIG_TYPE = "";
    public static final String ZX_APP_ID = "";
    public static final String ZX_APP_SECRET = "";
    public static final String ZX_DEFAULT_APP_ID = "";
    public static final String ZX_DEFAULT_APP_SECRET = "";
    public static final String SECRET_KEY_A = "";
    public static final String SECRET_KEY_B = "";

    // Carrier check: the "need" values the server answers with while the check is suspended,
    // grouped by the input they ask for, with the tip shown for each.
    public static final Map<String, String> SMS_MESSAGES;
    public static final Map<String, String> ACCOUNT_ERROR_MESSAGES;
    public static final Map<String, String> PASSWORD_ERROR_MESSAGES;

    static {
        Map<String, String> sms = new HashMap<>();
        sms.put("sms_code", "请输入运营商发送的短信验证码");
        SMS_MESSAGES = Collections.unmodifiableMap(sms);
        Map<String, String> account = new HashMap<>();
        account.put("name_idcard", "请输入机主姓名和身份证号");
        ACCOUNT_ERROR_MESSAGES = Collections.unmodifiableMap(account);
        Map<String, String> password = new HashMap<>();
        password.put("service_password", "服务密码错误，请重新输入");
        PASSWORD_ERROR_MESSAGES = Collections.unmodifiableMap(password);
    }

    /** The logged-in user, or null. */
    public static User CURRENT_USER;
    /** Token from /basic/getSmsToken, sent when asking for an SMS code. */
    public static String smsToken;
    /** When the carrier check was last submitted; its countdown runs from here. */
    public static long START_TIME_MILLIS;

    public static LocationClient locationClient;
    public static MyLocationListener locationListener;
    /** Last location fix, or null. */
    public static BDLocation location;
}
