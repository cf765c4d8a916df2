package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.credit.sdk.DemoPresenterImpl;
import com.valvivik.shared.SharedPreferanceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The steps the log-in answer's switches add after the carrier step (ProcessAuthUtil): Zhima credit (its authorize
 * page, or the zmxy SDK) and the HaiXiang check, which binds the card through the bundled HX pay SDK.
 */
public class CreditAuthTest extends AppTestCase {

    private static final String CARD = "6222020200112233445";

    @Test
    public void withBothSwitchesOnTheCarrierStepLeadsThroughZhimaToTheHaiXiangCheck() throws Exception {
        String phone = "13600001401";
        signInVerified(phone, true, true);
        ZhiMaActivity zhima = start(ZhiMaActivity.class, started(passCarrier(phone), ZhiMaActivity.class));
        WebView page = (WebView) ((ViewGroup) zhima.findViewById(R.id.web_layout)).getChildAt(0);
        String url = waitFor("the authorize page", () -> shadowOf(page).getLastLoadedUrl());
        // a link to another site opens outside the app, away from the bridge; one on the page's own site loads in place
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://help.example.org/zhima");
        assertEquals(Intent.ACTION_VIEW, shadowOf(zhima).getNextStartedActivity().getAction());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        assertNull(shadowOf(zhima).getNextStartedActivity());

        // the user agrees on the page; its answer calls the app back through the "zhima" bridge
        String ticket = match(http(url, null), "name=\"ticket\" value=\"([^\"]*)\"");
        String answer = http(server().url() + "/zhima/authorize/confirm", "ticket=" + ticket);
        ((ZhiMaActivity) shadowOf(page).getJavascriptInterface("zhima"))
                .confimZhimaAuth(match(answer, "zhima\\.confimZhimaAuth\\('([^']*)'\\)"));
        started(zhima, HaiXiangCheckActivity.class);
        assertTrue(zhima.isFinishing());
        assertEquals("1", server().user(phone).get("zhimaState"));
    }

    @Test
    public void theHaiXiangCheckBindsTheCardThroughThePaySdkAsFarAsItsBlankKeysAllow() throws Exception {
        String phone = "13600001402";
        signInVerified(phone, false, true);
        HaiXiangCheckActivity check = start(HaiXiangCheckActivity.class, started(passCarrier(phone), HaiXiangCheckActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TextView contract = check.findViewById(R.id.text_contract);
        ((Spanned) contract.getText()).getSpans(0, contract.length(), ClickableSpan.class)[0].onClick(contract);
        assertTrue(http(started(check, AdvertisementActivity.class).getStringExtra("url"), null).contains("三方协议"));
        check.findViewById(R.id.bt_start_authentication).performClick();
        waitFor("the card details", () -> check.findViewById(R.id.haixiang_authmsg_layout).isShown());
        assertEquals(CARD, ((TextView) check.findViewById(R.id.haixiang_userbank)).getText().toString());
        ((EditText) check.findViewById(R.id.haixiang_phone_edit)).setText(phone);
        check.findViewById(R.id.bt_subit_authentication).performClick();

        // the gateway recovers the request's AES key, but the SDK put its data and sign under blank keys, each
        // overwriting the last: no order arrives, so the SMS step never opens and the check reports a failure
        Dialog result = waitFor("the bind result", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_sure_dialog) != null ? d : null;
        });
        List<Map<String, Object>> requests = server().gatewayRequests();
        Map<String, Object> request = requests.get(requests.size() - 1);
        assertEquals("/hxapi/register/v1.0", request.get("path"));
        assertEquals(16, ((String) request.get("key")).length());
        assertNull(request.get("data"));
        Map<String, Object> order = server().haixiangOrders(phone).get(0);
        assertEquals("3", order.get("type"));
        assertEquals("1001", order.get("code"));
        assertEquals("3", server().user(phone).get("haixiangAuthState"));

        // the user may try again
        result.findViewById(R.id.tv_sure_dialog).performClick();
        started(check, HaiXiangCheckActivity.class);
        assertTrue(check.isFinishing());
    }

    @Test
    public void withTheSwitchesOffTheCarrierStepEndsTheChain() throws Exception {
        String phone = "13600001403";
        signInVerified(phone, false, false);
        BindPhoneConfirmActivity carrier = passCarrier(phone);
        waitFor("the carrier step to close", carrier::isFinishing);
        assertNull(shadowOf(carrier).getNextStartedActivity());
    }

    @Test
    public void theZhimaSdkAuthorizesWithTheServersSignedParamsAndTheScoreOpensTheNextStep() throws Exception {
        String phone = "13600001404";
        signInVerified(phone, true, true);
        ZhiMaActivity host = start(ZhiMaActivity.class, new Intent(app(), ZhiMaActivity.class));
        List<String> told = new ArrayList<>();
        new DemoPresenterImpl(host, told::add).startAuth();
        started(host, CertificationSdActivity.class);
        assertTrue(host.isFinishing());
        assertEquals(Collections.singletonList("授权成功"), told);
        assertEquals("1", server().user(phone).get("zhimaState"));
    }

    // ---- helpers ----

    /** A verified user with the Zhima and HaiXiang switches as given, logged in, his Mine tab loaded. */
    private void signInVerified(String phone, boolean zhima, boolean haixiang) throws Exception {
        server().addUser(phone, "abc123");
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199003071234");
        given.put("bankCard", CARD);
        given.put("kjtName", "中国工商银行");
        given.put("mobile", phone);
        server().verifyUser(phone, given);
        server().setOpenState("zhimaStatus", zhima);
        server().setOpenState("haixiangStatus", haixiang);
        openTab(signIn(phone, "abc123"), "setting");
        waitFor("the Mine tab's states", () -> "0".equals(SharedPreferanceUtils.getZhima()));
    }

    /** The carrier step (service password 246810, then the carrier's SMS code), which hands on to ProcessAuthUtil. */
    private BindPhoneConfirmActivity passCarrier(String phone) {
        server().addCarrierAccount(phone, "246810");
        BindPhoneConfirmActivity carrier = start(BindPhoneConfirmActivity.class, new Intent(app(), BindPhoneConfirmActivity.class));
        ((EditText) carrier.findViewById(R.id.textView_phone_password_content)).setText("246810");
        carrier.findViewById(R.id.button_confirm).performClick();
        waitFor("the SMS code box", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return carrier.findViewById(R.id.phone_smscode_layout).isShown();
        });
        ((EditText) carrier.findViewById(R.id.textView_code_content)).setText(server().lastSmsCode(phone));
        carrier.findViewById(R.id.button_confirm).performClick();
        return carrier;
    }

    /** The screen the activity starts next, once it has. */
    private Intent started(android.app.Activity from, Class<?> type) {
        Intent intent = waitFor(type.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    /** GET, or POST of the form when given, as the WebView sends it. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
