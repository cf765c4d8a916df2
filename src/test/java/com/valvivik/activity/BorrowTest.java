package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Borrowing: the borrow page, the loan form and its confirmation, the progress tab, cancelling, the history. */
public class BorrowTest extends AppTestCase {

    @Test
    public void aVerifiedUserAppliesSeesTheProgressCancelsAndFindsItInTheHistory() throws Exception {
        MainActivity main = verifiedUser("13900000801");
        ActivityController<ApplyTabHostActivity> host = openBorrowForm(main);
        applyThroughTheForm(host, 15);

        List<Map<String, Object>> held = server().loanApplies("13900000801");
        assertEquals(1, held.size());
        assertEquals(2000, held.get(0).get("amount"));
        assertEquals("日常消费", held.get(0).get("purpose"));
        assertEquals("0", held.get(0).get("state"));
        assertEquals("2000", text(host, R.id.textView_borrow_balance_content));
        assertEquals("3", text(host, R.id.textView_life_of_loan_content));
        assertEquals("审核中", text(host, R.id.tv_progress_ing_des));

        int advert = server().addAdvert("10", server().url() + "/advert/10.png", server().url() + "/webview/borrowMoney");
        host.get().findViewById(R.id.button_cancel_request).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor("the cancelled state", () -> "取消申请".equals(text(host, R.id.tv_progress_end_des)));
        assertEquals("1", server().loanApplies("13900000801").get(0).get("state"));
        assertTrue(!host.get().findViewById(R.id.button_cancel_request).isClickable());
        // a cancelled application brings the type-10 advert up; a click on it is counted
        waitFor("the advert", () -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_advertising).performClick();
        assertEquals(AdvertingUirActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor("the advert click", () -> server().advertClicks(advert) == 1);

        openTab(main, "setting").findViewById(R.id.relativeLayout_application_history_records).performClick();
        ApplyRecordHistoryActivity history = start(ApplyRecordHistoryActivity.class, nextStarted());
        ListView rows = (ListView) history.findViewById(R.id.listView_apply_history_record);
        waitFor("the history", () -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("2000元", ((TextView) row.findViewById(R.id.textView_application_history_records_money)).getText().toString());
        assertEquals("用户取消", ((TextView) row.findViewById(R.id.textView_application_history_records_status)).getText().toString());
    }

    @Test
    public void anUnverifiedUserIsRefusedAtTheBorrowPage() throws Exception {
        MainActivity main = signIn("13900000802", "pw0802");
        callBorrowPage(main);
        waitFor("the refusal", () -> "请先完成认证再借款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(server().loanApplies("13900000802").isEmpty());
    }

    @Test
    public void aUserUnderAuditIsSentToTheVerificationChecklistFromTheProgressTab() throws Exception {
        server().addUser("13900000803", "pw13900000803");
        server().setAuditState("13900000803", "2");
        ActivityController<ApplyTabHostActivity> host = openBorrowForm(verifiedUser("13900000803"));
        host.get().findViewById(R.id.apply_progress_tv).performClick();
        idle();
        host.get().findViewById(R.id.button_cancel_request).performClick();
        assertEquals(ProcessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The form's and the server's rules, and what an approved application shows. */
    @Test
    public void formRulesOneOpenApplicationAndAnApprovedOneAwaitingItsFee() throws Exception {
        MainActivity main = verifiedUser("13900000804");
        ActivityController<ApplyTabHostActivity> host = openBorrowForm(main);
        host.get().findViewById(R.id.btn_apply_next).performClick();
        assertEquals("请选择借款用途", ShadowToast.getTextOfLatestToast());
        applyThroughTheForm(host, 45);
        assertEquals(5000, server().loanApplies("13900000804").get(0).get("amount"));

        // a second application while one is open: the confirm screen shows the server's refusal
        host.get().findViewById(R.id.apply_loap_tv).performClick();
        idle();
        pickPurpose(host, 1);
        host.get().findViewById(R.id.btn_apply_next).performClick();
        LoanConfirmActivity confirm = start(LoanConfirmActivity.class, nextStarted());
        confirm.findViewById(R.id.btn_apply_confirm).performClick();
        idle();
        assertEquals("请先同意《借款协议》", ShadowToast.getTextOfLatestToast());
        agreeAndConfirm(confirm);
        waitFor("the refusal", () -> "您有一笔借款申请正在处理中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().loanApplies("13900000804").size());

        server().advanceLoanApply("13900000804", "8");
        host.get().findViewById(R.id.apply_progress_tv).performClick();
        host.pause().stop().restart().resume();
        waitFor("the approval", () -> "等待缴费".equals(text(host, R.id.tv_progress_end_des)));
        host.get().findViewById(R.id.btn_progress_buycard).performClick();
        assertEquals(VipCreditActivity.class.getName(), nextStarted().getComponent().getClassName());

        host.get().findViewById(R.id.loan_apply_info_relativeLayout).performClick();
        ApplyLoanInfoActivity info = start(ApplyLoanInfoActivity.class, nextStarted());
        WebView page = (WebView) ((ViewGroup) info.findViewById(R.id.web_layout)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().url() + "/webview/getApplyInfo?id="
                + server().loanApplies("13900000804").get(0).get("id")));
        assertTrue(read(url).contains("借款金额：5000元"));
        ((ApplyLoanInfoActivity) shadowOf(page).getJavascriptInterface("applyInfo")).applyProtocol();
        assertEquals("/webview/", nextStarted().getStringExtra("url"));
    }

    /** A user who went through the verification steps earlier; his states come back in the log-in answer. */
    private MainActivity verifiedUser(String phone) throws Exception {
        if (server().user(phone) == null) {
            server().addUser(phone, "pw" + phone);
        }
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199001011234");
        given.put("bankCard", "6222020200112233445");
        given.put("mobile", phone);
        given.put("kjtName", "工商银行");
        server().verifyUser(phone, given);
        return signIn(phone, "pw" + phone);
    }

    /** The borrow page in the apply tab calls login.postMessage(), as its button does, on the WebView's own thread. */
    private void callBorrowPage(MainActivity main) throws InterruptedException {
        ApplyLoanTabHostActivity entry = (ApplyLoanTabHostActivity) openTab(main, "apply_advert");
        WebView page = (WebView) ((ViewGroup) entry.findViewById(R.id.web_layout)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/webview/borrowMoney"));
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what started before the page was used
        }
        Thread bridge = new Thread(() -> ((ApplyLoanTabHostActivity) shadowOf(page).getJavascriptInterface("login")).postMessage());
        bridge.start();
        bridge.join();
    }

    private ActivityController<ApplyTabHostActivity> openBorrowForm(MainActivity main) throws InterruptedException {
        callBorrowPage(main);
        Intent intent = nextStarted();
        assertEquals(ApplyTabHostActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ApplyTabHostActivity> host = Robolectric.buildActivity(ApplyTabHostActivity.class, intent).setup();
        waitFor("the loan rules", () -> "5000".equals(text(host, R.id.tv_apply_max_amount)));
        return host;
    }

    /** Fills the form (amount min + steps hundreds, the first purpose), confirms, and returns to the progress tab. */
    private void applyThroughTheForm(ActivityController<ApplyTabHostActivity> host, int steps) {
        ((SeekBar) host.get().findViewById(R.id.sb_apply_amount)).setProgress(steps);
        pickPurpose(host, 0);
        host.get().findViewById(R.id.btn_apply_next).performClick();
        Intent intent = nextStarted();
        assertEquals(LoanConfirmActivity.class.getName(), intent.getComponent().getClassName());
        host.pause().stop();
        LoanConfirmActivity confirm = start(LoanConfirmActivity.class, intent);
        ListView loan = (ListView) confirm.findViewById(R.id.sl_loan_info);
        waitFor("the confirmation figures", () -> loan.getAdapter().getCount() == 7);
        ListView borrower = (ListView) confirm.findViewById(R.id.sl_loan_user);
        assertEquals("张三", ((Map<?, ?>) borrower.getAdapter().getItem(0)).get("借款人"));
        agreeAndConfirm(confirm);
        waitFor("the application", confirm::isFinishing);
        host.restart().resume();
        waitFor("the progress", () -> "提交申请".equals(text(host, R.id.tv_progress_start_des)));
    }

    private void pickPurpose(ActivityController<ApplyTabHostActivity> host, int position) {
        host.get().findViewById(R.id.tv_apply_purpose).performClick();
        ListView purposes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.apply_usage_list);
        purposes.performItemClick(null, position, position);
    }

    private void agreeAndConfirm(LoanConfirmActivity confirm) {
        for (int id : new int[]{R.id.ib_agree_loan, R.id.ib_agree_loan_cash, R.id.btn_apply_confirm}) {
            confirm.findViewById(id).performClick();
            idle();
        }
    }

    private static String text(ActivityController<?> host, int id) {
        return ((TextView) host.get().findViewById(id)).getText().toString();
    }

    private static String read(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
