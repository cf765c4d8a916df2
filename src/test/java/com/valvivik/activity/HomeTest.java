package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.entity.CustomerServiceRecord;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab and what it opens: system messages, customer service, announcements, the mall; the hotline. */
public class HomeTest extends AppTestCase {

    @Test
    public void aSystemMessageAddedOnTheServerShowsInTheMessageList() throws Exception {
        Activity index = openTab(signIn("13600001201", "pw1201"), "index");
        server().addSysMessage("13600001201", "审核通过", "您的借款申请已审核通过", "1", "push");
        index.findViewById(R.id.index_msgs_layout).performClick();
        SysMessageMainActivity messages = start(SysMessageMainActivity.class, nextStarted());
        ListView list = (ListView) messages.findViewById(R.id.lv_msg);
        waitFor("the message", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("标题：审核通过", text(row, R.id.tv_title));
        assertEquals("您的借款申请已审核通过", text(row, R.id.tv_msg));
        assertEquals("推送", text(row, R.id.tv_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_no_read).getVisibility());
    }

    @Test
    public void aCustomerServiceMessageReachesTheServerAndTheStaffReplyShows() throws Exception {
        Activity index = openTab(signIn("13600001202", "pw1202"), "index");
        index.findViewById(R.id.index_customer_services_layout).performClick();
        MessageMainActivity chat = start(MessageMainActivity.class, nextStarted());
        ListView list = (ListView) chat.findViewById(R.id.lv_msg);
        waitFor("the first load", () -> list.getAdapter() != null);

        ((EditText) chat.findViewById(R.id.editTxt_msg)).setText("我的还款日是哪天？");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the sent line", () -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("0:我的还款日是哪天？"), server().customerChat("13600001202"));
        assertEquals("", ((EditText) chat.findViewById(R.id.editTxt_msg)).getText().toString());

        // the user leaves the screen and comes back: the polling starts again
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(chat);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(chat);
        server().replyToCustomer("13600001202", "您的还款日是每月10日");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the reply", () -> list.getAdapter().getCount() == 2);
        assertEquals("您的还款日是每月10日", ((CustomerServiceRecord) list.getAdapter().getItem(1)).getContent());
    }

    @Test
    public void theHotlineSavedFromMyAccountIsCalledFromTheTitleAfterConfirming() throws Exception {
        server().setServiceInfo("400-123-4567", "");
        MainActivity main = signIn("13600001203", "pw1203");
        openTab(main, "setting");
        waitFor("my account", () -> "400-123-4567".equals(SharedPreferanceUtils.getServiceNum()));
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the tabs started
        }
        main.findViewById(R.id.title_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-123-4567", call.getDataString());
    }

    @Test
    public void announcementsOpenedAreKeptAndNoLongerCountAsUnread() throws Exception {
        int first = server().addAnnouncement("系统升级", "今晚系统升级");
        int second = server().addAnnouncement("新活动", "新活动上线");
        MainActivity main = signIn("13600001204", "pw1204");
        Activity index = openTab(main, "index");
        index.findViewById(R.id.index_announcement_layout).performClick();
        LatestAnmentActivity announcements = start(LatestAnmentActivity.class, nextStarted());
        WebView page = announcements.findViewById(R.id.apply_student_rate_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().url() + "/webview/list?"));

        // the page reports every id it shows on load and each one the user opens
        String html = read(url);
        LatestAnmentActivity bridge = (LatestAnmentActivity) shadowOf(page).getJavascriptInterface("applyActive");
        bridge.saveAllIds(match(html, "applyActive\\.saveAllIds\\('([^']*)'\\)"));
        bridge.saveClickId(String.valueOf(second));
        assertEquals(second + "," + first + ":" + second, FileUtils.readPrivateFileText("ids.txt"));

        // the Mine tab counts the announcements not opened yet
        TextView unread = openTab(main, "setting").findViewById(R.id.tv_status_idcard_videos);
        waitFor("the unread count", () -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString()));
    }

    @Test
    public void theMallPageOpensTheShopAndAPromotionAndIgnoresOtherPages() throws Exception {
        int promotion = server().addPromotion("周年庆", "会员享八折");
        MainActivity main = signIn("13600001205", "pw1205");
        Activity index = openTab(main, "index");
        WebView mall = (WebView) ((ViewGroup) index.findViewById(R.id.web_layout)).getChildAt(0);
        String url = shadowOf(mall).getLastLoadedUrl();
        assertEquals(server().url() + "/mall/sale", url);
        IndexPageActivity bridge = (IndexPageActivity) shadowOf(mall).getJavascriptInterface("valvivik");
        String html = read(url);
        String shop = match(html, "valvivik\\.postMessage\\(2,'商城','([^']*)'\\)");

        // WebView reports each page it starts; a page from another host may not use the bridge
        shadowOf(mall).getWebViewClient().onPageStarted(mall, "http://other.example/mall/sale", null);
        bridge.postMessage(2, "商城", shop);
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(mall).getWebViewClient().onPageStarted(mall, url, null);
        bridge.postMessage(2, "商城", shop);
        ShoppingActivity shopping = start(ShoppingActivity.class, nextStarted());
        WebView shopPage = (WebView) ((ViewGroup) shopping.findViewById(R.id.ll_web_root_view)).getChildAt(0);
        assertEquals(shop, shadowOf(shopPage).getLastLoadedUrl());
        assertEquals("商城", text(shopping.getWindow().getDecorView(), R.id.title_tab));
        // the shop page asks for a log-in that comes back to the shop
        ((ShoppingActivity) shadowOf(shopPage).getJavascriptInterface("mall")).login();
        assertEquals("1", nextStarted().getStringExtra("store_login"));

        // back on the home page, the time spent in the shop is recorded
        main.getLocalActivityManager().dispatchPause(false);
        main.getLocalActivityManager().dispatchResume();
        waitFor("the shop visit record", () -> server().logs("operatorTime").size() == 1);
        assertEquals("8", server().logs("operatorTime").get(0).get("type"));

        // a promotion opens in the advert screen, and the time on the home page is recorded
        bridge.postMessage(1, "周年庆", match(html, "valvivik\\.postMessage\\(1,'周年庆','([^']*)'\\)"));
        AdvertisementActivity advert = start(AdvertisementActivity.class, nextStarted());
        WebView advertPage = (WebView) ((ViewGroup) advert.findViewById(R.id.ll_web_root_view)).getChildAt(0);
        assertEquals(server().url() + "/checkweb?activityId=" + promotion, shadowOf(advertPage).getLastLoadedUrl());
        waitFor("the home page record", () -> server().logs("operatorTime").size() == 2);
        assertEquals("7", server().logs("operatorTime").get(1).get("type"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
