/*
 * Shows a payment screen whose only content is a WebView holding a generated HTML page with one
 * confirm button; tapping it calls the page script's alipay_wap with a payment URL taken from the
 * launching intent. onCreate must build the views before loading the URL, because loadHtml
 * configures and fills the webView field that setupViews creates. The URL can arrive as key
 * "aliPayURL" inside a bundle extra "zhifubao_pay" or as the string extra ALIPAY_URL, and each one
 * found triggers its own page load. The status bar is tinted red, and onDestroy tears the web view
 * down and drops the reference.
 */
package com.valvivik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.utils.StatusBarUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @desc 统一支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {


    public static final String PREPAY_ID = "prepay_id";
    private String prepayId;
    public static final String TOTAL_FEE = "total_fee";
    private String totalFee;
    /**
     * Intent extra key for a payment URL passed directly as a string; read by loadPayUrl.
     */
    public static final String ALIPAY_URL = "alipay_url";
    private WebView webView;
    private Button returnButton;
    private TextView titleText;
    /**
     * Keeps the URL from the nested "zhifubao_pay" bundle; alipayUrl below keeps the one from the
     * plain ALIPAY_URL extra.
     */
    private String aliPayUrl;
    private String alipayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        setupViews();

        loadPayUrl();

        bindListeners();

        StatusBarUtils.with(this).setTransparent(false).clearActionBarShadow().setColor(Color.parseColor("#DF1D1D")).apply();
    }

    private void loadPayUrl() {
        // When both sources are present, loadHtml runs twice and the second page load replaces the
        // first, so the ALIPAY_URL extra wins.
        Bundle bundle = getIntent().getExtras().getBundle("zhifubao_pay");
        if (bundle != null) {
            aliPayUrl = bundle.getString("aliPayURL");
            loadHtml(aliPayUrl, "");
        }
        alipayUrl = getIntent().getStringExtra(ALIPAY_URL);
        if (alipayUrl != null) {
            loadHtml(alipayUrl, "");
        }
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);
    }

    private void setupViews() {
        // Built in code and added to web_layout, so its size comes only from the params set below.
        webView = new WebView(getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels; the height of 50 px overrides the MATCH_PARENT passed to the
        // constructor, while the width stays MATCH_PARENT.
        params.setMargins(10, 20, 10, 0);
        params.height = 50;
        webView.setLayoutParams(params);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.web_layout);
        relativeLayout.addView(webView);

        returnButton = (Button) findViewById(R.id.button_return);
        titleText = (TextView) findViewById(R.id.topbar_textview_title);
        // The title is fixed text whatever the intent carries.
        titleText.setText("安心盒");
    }

    /**
     * Despite the parameter names, callers pass the payment URL as prepayid and an empty string as
     * totalFee; both become the two string arguments of alipay_wap.
     */
    private void loadHtml(String prepayid, String totalFee) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on, or the button's onclick and the generated functions never run.
        webSettings.setJavaScriptEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        // Colour 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        String assetText = readAssetText(null);

        // Escaping keeps each value inside its single-quoted literal: a URL such as a'b becomes
        // a\'b, so a quote in the data cannot end the string and add script.
        String apiInfo = " function doApi(){alipay_wap('" + escapeJsString(prepayid) + "','"
                + escapeJsString(totalFee) + "');}; ";
        // The script block inlines the asset text first, then defines doApi, onBtnClick and
        // doClickBtn; doClickBtn clicks the button from script and window.onload is an empty
        // handler.
        String applicationStr = "<html><head><script type=\"text/javascript\">"
                + assetText + " window.onload = function () { }; "
                + apiInfo
                + " function onBtnClick(){doApi()}; "
                + " function doClickBtn(){var vBtn = document.getElementById('btn'); vBtn.click();}; "
                + "</script></head><body>"
                + "<button id='btn' onclick='onBtnClick()' style='width:45%;height:100%;background:#ff0000;color:#ffffff'>确定</button>"
                + "</body></html>";

        webView.loadDataWithBaseURL("http://localhost/", applicationStr, "text/html", "utf-8", null);
    }

    /**
     * Returns value as the body of a JavaScript string literal that can also sit inside an HTML
     * script element.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns a null value into the four characters null instead of throwing.
        String text = String.valueOf(value);
        // The extra 16 chars of capacity leave room for a few escapes before the builder has to
        // grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // Angle brackets and ampersands become hex escapes so a value containing </script>
                // cannot close the surrounding script element early.
                case '<':
                    sb.append("\\x3c");
                    break;
                case '>':
                    sb.append("\\x3e");
                    break;
                case '&':
                    sb.append("\\x26");
                    break;
                // U+2028 and U+2029 count as line terminators in older JavaScript string literals,
                // so they are escaped like \n.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Reads the given asset file line by line and returns its joined content,
     * or an empty string if it cannot be read.
     */
    public String readAssetText(String paytoken) {
        // readLine strips line terminators, so lines are joined with nothing between them: lines
        // "a" and "b" yield "ab".
        String assetText = "";
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(getResources().getAssets().open(paytoken));
            br = new BufferedReader(isr);

            String str;

            while ((str = br.readLine()) != null) {
                assetText += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return assetText;
    }

    @Override
    public void onClick(View v) {
        // Both the return and cancel button ids close the screen; any other view is ignored.
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.button_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy and the field cleared so the destroyed
        // view is not reached again.
        destroyWebView(webView);
        webView = null;
        super.onDestroy();
    }

}
