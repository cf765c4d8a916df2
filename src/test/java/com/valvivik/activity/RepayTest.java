package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Repaying a bill from the repay screen: each channel, offline transfer, extension, credit fee and coupons. */
public class RepayTest extends AppTestCase {

    private static final long DAY = 24 * 3600 * 1000L;
    private static final String PASSWORD = "abc123";
    private static final String CARD = "6222020200112233";

    private MainActivity main;

    @Test
    public void aBillIsRepaidThroughKjt() throws Exception {
        String phone = "13600000901";
        server().setPayOpen("kjtStatus", true);
        RepayVerifyActivity verify = confirm(repayScreen(phone, 500));
        WebView page = (WebView) ((ViewGroup) verify.findViewById(R.id.web_layout)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/webview/getLoanInfoOfRepay?userId="));
        ((RepayVerifyActivity) shadowOf(page).getJavascriptInterface("applyInfo")).applyProtocol("5");
        Intent protocol = nextStarted();
        assertEquals(DialogContractActivity.class.getName(), protocol.getComponent().getClassName());
        assertTrue(protocol.getStringExtra("url").startsWith("/webview/repayApplyProtocol?loanId="));
        payThrough(verify, "14");
        leaveSuccessScreen();
        assertRepaid(phone, "14", 500);
    }

    @Test
    public void aBillIsRepaidThroughBaofooWithTheSmsCodeAndAWrongCodeFails() throws Exception {
        String phone = "13600000902";
        server().setPayOpen("kjtStatus", false);
        RepayVerifyActivity verify = confirm(repayScreen(phone, 300));
        payThrough(verify, "01");
        server().setPayOpen("kjtStatus", true);
        Dialog smsDialog = dialogWith("the SMS code dialog", R.id.code_password_et);
        assertEquals("300.00", ((TextView) smsDialog.findViewById(R.id.paymoney)).getText().toString());
        EditText code = (EditText) smsDialog.findViewById(R.id.code_password_et);
        String sms = server().lastSmsCode(phone);
        code.setText(sms.equals("000000") ? "111111" : "000000");
        waitFor("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server().bills(phone).get(0).get("state"));
        code.setText(sms);
        leaveSuccessScreen();
        assertRepaid(phone, "01", 300);
    }

    @Test
    public void aBillIsRepaidThroughYeePayAndTheResultScreenPollsTheOrder() throws Exception {
        String phone = "13600000903";
        RepayVerifyActivity verify = confirm(repayScreen(phone, 400));
        payThrough(verify, "10");
        YeePayActivity yeePay = start(YeePayActivity.class, nextStarted());
        // a code asked for with another card; the user changes the card, and that order first fails on the network
        ((EditText) yeePay.findViewById(R.id.et_bankcard_num)).setText("6222021234567890123");
        ((EditText) yeePay.findViewById(R.id.et_bank_phone)).setText(phone);
        yeePay.findViewById(R.id.btn_code_sure).performClick();
        String firstOrder = waitFor("the first order", () -> ReflectionHelpers.getField(yeePay, "requestNo"));
        ((EditText) yeePay.findViewById(R.id.et_bankcard_num)).setText(CARD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String api = Constants.BASE_URL;
        Constants.BASE_URL = "http://127.0.0.1:1";
        ShadowToast.reset();
        yeePay.findViewById(R.id.btn_code_sure).performClick();
        waitFor("the network error", () -> ShadowToast.shownToastCount() > 0);
        Constants.BASE_URL = api;
        yeePay.findViewById(R.id.btn_code_sure).performClick();
        waitFor("an order for the card shown", () -> {
            String no = ReflectionHelpers.getField(yeePay, "requestNo");
            return !TextUtils.isEmpty(no) && !no.equals(firstOrder);
        });
        ((EditText) yeePay.findViewById(R.id.et_bank_code)).setText(server().lastSmsCode(phone));
        yeePay.findViewById(R.id.btn_sure).performClick();
        idle();
        YeePayCompActivity result = start(YeePayCompActivity.class, nextStarted());
        waitFor("the bank's answer", () -> result.findViewById(R.id.ll_result_yeepay).isShown());
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
        result.findViewById(R.id.btn_pay_result).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertRepaid(phone, "10", 400);
    }

    /** JD signs a new card and pays without a coupon, then the signed card pays the next bill with the coupon picked. */
    @Test
    public void aNewCardPaysByJdWithoutACouponAndTheSignedCardPaysTheNextBillWithTheCouponPicked() throws Exception {
        String phone = "13600000904";
        server().addUser(phone, PASSWORD);
        server().addBill(phone, 200, System.currentTimeMillis() + 40 * DAY);
        payThrough(confirm(repayScreen(phone, 500)), "12");
        JDPayActivity jd = start(JDPayActivity.class, nextStarted());
        waitFor("the banks", () -> ReflectionHelpers.getField(jd, "bankList2") != null);
        jd.findViewById(R.id.et_bank_name).performClick();
        pickFirst();
        enterCardAndCode(jd, phone);
        leaveSuccessScreen();
        assertRepaid(phone, "12", 500);
        assertNull(server().repayments(phone).get(0).get("couponId"));

        long coupon = server().addCoupon(phone, "还款代金券", 20, System.currentTimeMillis() + 30 * DAY);
        RepayTabHostActivity next = openRepayScreen();
        next.findViewById(R.id.repay_coupon_bt).performClick();
        Intent pick = nextStarted();
        assertEquals("2", pick.getStringExtra("serviceType"));
        MyCouponActivity coupons = start(MyCouponActivity.class, pick);
        ListView list = (ListView) waitFor("the unused coupons", () -> {
            View v = coupons.findViewById(R.id.listView);
            return v != null && v.isShown() && ((ListView) v).getAdapter().getCount() == 1 ? v : null;
        });
        list.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(next).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        RepayVerifyActivity verify = confirm(next);
        assertEquals(String.valueOf(coupon), verify.getIntent().getStringExtra("couponId"));
        verify.findViewById(R.id.offline_pay).performClick();
        assertEquals("抱歉，使用优惠券只支持线上还款！", ShadowToast.getTextOfLatestToast());
        payThrough(verify, "12");
        Dialog sameCard = dialogWith("the signed card", R.id.tv_bankcard_name);
        assertEquals("中国工商银行", ((TextView) sameCard.findViewById(R.id.tv_bankcard_name)).getText().toString());
        sameCard.findViewById(R.id.btn_sure).performClick();
        leaveSuccessScreen();
        assertEquals("1", server().bills(phone).get(1).get("state"));
        assertEquals(180.0, (Double) server().repayments(phone).get(1).get("amount"), 0.001);
        assertEquals(Long.valueOf(coupon), server().repayments(phone).get(1).get("couponId"));
        assertEquals("2", server().couponStatus(coupon));
        openTab(main, "setting").findViewById(R.id.relativeLayout_set_mycoupon).performClick();
        MyCouponActivity mine = start(MyCouponActivity.class, nextStarted());
        TabLayout tabs = (TabLayout) mine.findViewById(R.id.tab_nav);
        waitFor("the coupon tabs", () -> tabs.getTabCount() == 3 && "使用记录(1)".equals(tabs.getTabAt(1).getText().toString()));
        assertEquals("未使用(0)", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aBillIsRepaidOfflineWithTheTransferVoucher() throws Exception {
        String phone = "13600000905";
        RepayVerifyActivity verify = confirm(repayScreen(phone, 600));
        verify.findViewById(R.id.offline_pay).performClick();
        OfflineBankInfoActivity info = start(OfflineBankInfoActivity.class, nextStarted());
        WebView page = (WebView) ((ViewGroup) info.findViewById(R.id.web_layout)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/webview/repayByBank?repayAmount=600.0"));
        ((OfflineBankInfoActivity) shadowOf(page).getJavascriptInterface("repay")).offlineBank();
        BankConfirmActivity form = start(BankConfirmActivity.class, nextStarted());

        ((EditText) form.findViewById(R.id.edittext_hkzh_content)).setText(CARD);
        ((EditText) form.findViewById(R.id.edittext_hkje_content)).setText("600");
        form.findViewById(R.id.edittext_hksj_content).performClick();
        idle();
        DialogFragment datePicker = (DialogFragment) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        form.findViewById(R.id.imageView_takeAccessory_Pic).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_bank);
        options.performItemClick(null, 0, 0);
        idle();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        form.findViewById(R.id.button_submitAccessory_OK).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, Object> report = server().offlineReports((Long) server().bills(phone).get(0).get("id")).get(0);
        assertEquals(CARD, report.get("account"));
        assertTrue((Integer) report.get("voucherBytes") > 0);
        assertRepaid(phone, "offline", 600);
    }

    @Test
    public void anExtensionIsPaidAndShowsInTheExtensionHistory() throws Exception {
        String phone = "13600000906";
        RepayTabHostActivity tab = repayScreen(phone, 1000);
        long due = (Long) server().bills(phone).get(0).get("playDate");
        tab.findViewById(R.id.btn_over_roll_repay).performClick();
        RollOverActivity rollOver = start(RollOverActivity.class, nextStarted());
        TextView fee = (TextView) rollOver.findViewById(R.id.tv_money_roll_over);
        waitFor("the extension fee", () -> fee.getText().toString().startsWith("100")
                && ReflectionHelpers.getField(rollOver, "extensionPayWayState") != null);
        rollOver.findViewById(R.id.tv_sure_roll_over).performClick();
        chooseChannel("01");
        EditText code = (EditText) dialogWith("the SMS code dialog", R.id.code_password_et).findViewById(R.id.code_password_et);
        code.setText(server().lastSmsCode(phone));
        leaveSuccessScreen();
        idle();
        assertTrue(rollOver.isFinishing());

        List<Map<String, Object>> extensions = server().extensions((Long) server().bills(phone).get(0).get("id"));
        assertEquals(1, extensions.size());
        assertEquals(100.0, (Double) extensions.get(0).get("fee"), 0.001);
        assertEquals(due + 7 * DAY, server().bills(phone).get(0).get("playDate"));
        assertEquals("0", server().bills(phone).get(0).get("state"));
        RepayTabHostActivity again = openRepayScreen();
        again.findViewById(R.id.tv_roll_over_repay).performClick();
        RollOverDetailsActivity history = start(RollOverDetailsActivity.class, nextStarted());
        ListView rows = (ListView) history.findViewById(R.id.sl_roll_over_list);
        waitFor("the extension row", () -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void anUnpaidCreditFeeSendsTheUserToPayItFirst() throws Exception {
        String phone = "13600000907";
        server().addUser(phone, PASSWORD);
        server().withholdCreditFee(phone);
        RepayTabHostActivity tab = repayScreen(phone, 500);
        tab.findViewById(R.id.repay_bt).performClick();
        dialogWith("the credit-fee notice", R.id.tv_content).findViewById(R.id.btn_sure).performClick();
        Intent withholdIntent = nextStarted();
        assertEquals(CreditWithholdActivity.class.getName(), withholdIntent.getComponent().getClassName());
        CreditWithholdActivity withhold = start(CreditWithholdActivity.class, withholdIntent);
        assertEquals("当前需支付金额：1500.00元",
                ((TextView) withhold.findViewById(R.id.tv_should_pay_deduct)).getText().toString());

        waitFor("the pay channels", () -> ReflectionHelpers.getField(withhold, "payWayStates") != null);
        withhold.findViewById(R.id.btn_sure_deduct).performClick();
        chooseChannel("10");
        YeePayActivity yeePay = start(YeePayActivity.class, nextStarted());
        enterCardAndCode(yeePay, phone);
        YeePayCompActivity result = start(YeePayCompActivity.class, nextStarted());
        waitFor("the bank's answer", () -> result.findViewById(R.id.ll_result_yeepay).isShown());
        result.findViewById(R.id.btn_pay_result).performClick();
        assertEquals(CreditWithholdActivity.class.getName(), nextStarted().getComponent().getClassName());

        tab.findViewById(R.id.repay_bt).performClick();
        assertEquals(RepayVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("0", server().bills(phone).get(0).get("state"));
    }

    // ---- helpers ----

    /** A verified user with a bound card and a bill due in a week, logged in, on the repay screen. */
    private RepayTabHostActivity repayScreen(String phone, double amount) throws Exception {
        if (server().user(phone) == null) {
            server().addUser(phone, PASSWORD);
        }
        server().setIdentityAndCard(phone, "张三", "110101199001011234", CARD, "中国工商银行");
        server().addBill(phone, amount, System.currentTimeMillis() + 7 * DAY);
        main = signIn(phone, PASSWORD);
        return openRepayScreen();
    }

    /** The repay screen, from the main screen's title. */
    private RepayTabHostActivity openRepayScreen() {
        shadowOf(app()).clearNextStartedActivities();
        main.findViewById(R.id.title_repay).performClick();
        RepayTabHostActivity tab = start(RepayTabHostActivity.class, nextStarted());
        waitFor("the bill", () -> ((TextView) tab.findViewById(R.id.repay_moneys_tv)).getText().length() > 0);
        return tab;
    }

    /** Taps "repay" and opens the confirmation screen the app starts. */
    private RepayVerifyActivity confirm(RepayTabHostActivity tab) {
        tab.findViewById(R.id.repay_bt).performClick();
        Intent intent = nextStarted();
        assertEquals(RepayVerifyActivity.class.getName(), intent.getComponent().getClassName());
        return start(RepayVerifyActivity.class, intent);
    }

    /** Taps "online pay" once the channel switches are in, and picks the channel in the dialog. */
    private void payThrough(RepayVerifyActivity verify, String channel) {
        waitFor("the pay channels", () -> ReflectionHelpers.getField(verify, "openStates") != null);
        verify.findViewById(R.id.online_pay).performClick();
        chooseChannel(channel);
    }

    /** The dialog that the server's answer brings up, once it shows the given view. */
    private Dialog dialogWith(String what, int id) {
        return waitFor(what, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                ? ShadowDialog.getLatestDialog() : null);
    }

    /** On a card payment form: the card number and its phone, the SMS code the bank sends, confirm. */
    private void enterCardAndCode(BankCardPayActivity form, String phone) {
        ((EditText) form.findViewById(R.id.et_bankcard_num)).setText(CARD);
        ((EditText) form.findViewById(R.id.et_bank_phone)).setText(phone);
        form.findViewById(R.id.btn_code_sure).performClick();
        waitFor("the SMS code", () -> ReflectionHelpers.getField(form, "codeSent"));
        ((EditText) form.findViewById(R.id.et_bank_code)).setText(server().lastSmsCode(phone));
        form.findViewById(R.id.btn_sure).performClick();
        idle();
    }

    /** Confirms the first entry of the list picker shown. */
    private void pickFirst() {
        buttonWithText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idle();
    }

    private static Button buttonWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = buttonWithText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The success screen's button leads to the main screen (a repayment) or back (an extension). */
    private void leaveSuccessScreen() {
        Intent success = nextStarted();
        assertEquals(RepayPayScuessfulActivity.class.getName(), success.getComponent().getClassName());
        RepayPayScuessfulActivity screen = start(RepayPayScuessfulActivity.class, success);
        screen.findViewById(R.id.button_sure).performClick();
        if ("0".equals(success.getStringExtra("pay_trans"))) {
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    /** The server holds the first bill repaid and the repay screen, opened again, has nothing left to repay. */
    private void assertRepaid(String phone, String channel, double amount) {
        assertEquals("1", server().bills(phone).get(0).get("state"));
        Map<String, Object> paid = server().repayments(phone).get(0);
        assertEquals(channel, paid.get("channel"));
        assertEquals(amount, (Double) paid.get("amount"), 0.001);
        if (server().bills(phone).size() == 1) {
            shadowOf(app()).clearNextStartedActivities();
            main.findViewById(R.id.title_repay).performClick();
            RepayTabHostActivity again = start(RepayTabHostActivity.class, nextStarted());
            waitFor("the empty bill list", () -> again.findViewById(R.id.layout_nouse_repay).getVisibility() == View.VISIBLE
                    && again.findViewById(R.id.layout_use_repay).getVisibility() == View.GONE);
        }
    }
}
