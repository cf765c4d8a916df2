package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.R;

import org.junit.Test;

import com.galsavan.entity.UserBank;
import com.valvivik.entity.Repay;
import com.valvivik.utils.Constants;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The older screens nothing in the current navigation starts: each, started by its intent, shows its screen. */
public class OlderScreensTest extends AppTestCase {

    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(SelectBankActivity.class,
            BindBankConfirmActivity.class, BindBankPhoneConfirmActivity.class, RepayBankConfirmActivity.class,
            PayPhoneConfirmActivity.class, FirstTimeConfirmInfoProgressThreeZx.class, BindPhoneConfirmActivity.class,
            ThirdActivity.class, FourthActivity.class, BindPhoneStatusInfoActivity.class,
            ProgessApplySingleActivity.class, BeforeRepayActivity.class, BankCardInfoAuthActivity.class,
            IdCardMessageActivity.class, TakeIdCardMakePicActivity.class, IdCardExampleActivity.class,
            IdConfirmationActivity.class, VerificationPhoneActivity.class, RepayOfflineSelectActivity.class,
            OfflineZfbInfoActivity.class, ZfbConfirmActivity.class, UseBindBankCardActivity.class,
            CreditFeeActivity.class, JobInfoActivity.class, UpdateJobActivity.class, RecommendAppActivity.class,
            PhoneCheckInfoActivity.class, PayActivity.class, BindLianlianActivity.class, RepayConfirmRbActivity.class,
            NoAnnouncementActivity.class);

    /** A user who went through the verification steps (so his card and identity are on the phone), signed in. */
    private void signInVerified(String phone) throws Exception {
        server().addUser(phone, "pass" + phone);
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199001011234");
        given.put("bankCard", "6222021234567890123");
        given.put("mobile", phone);
        given.put("kjtName", "中国工商银行");
        server().verifyUser(phone, given);
        signIn(phone, "pass" + phone);
    }

    private static Repay repay() {
        Repay repay = new Repay();
        repay.setId(1L);
        repay.setTerms(1);
        repay.setRepayTotal(1050.5);
        return repay;
    }

    /** The intent each screen is started by, with the extras its code reads. */
    private Intent intentFor(Class<? extends Activity> type) {
        Intent intent = new Intent(app(), type);
        if (type == SelectBankActivity.class || type == OfflineZfbInfoActivity.class) {
            intent.putExtra("repay", repay());
        } else if (type == BindBankConfirmActivity.class) {
            intent.putExtra("dataJson", "{\"bankCard\":\"6222021234567890123\",\"bankName\":\"中国工商银行\","
                    + "\"name\":\"张三\",\"idcard\":\"110101199001011234\"}");
        } else if (type == RepayBankConfirmActivity.class) {
            UserBank bank = new UserBank();
            bank.setBankCard("6222021234567890123");
            bank.setDeposit("中国工商银行");
            intent.putExtra("repay", repay());
            intent.putExtra("userBank", bank);
        } else if (type == BindPhoneStatusInfoActivity.class) {
            intent.putExtra("state", "processing");
        } else if (type == PayActivity.class) {
            intent.putExtra(PayActivity.ALIPAY_URL, server().url() + "/webview/repayByZfb");
        } else if (type == BindLianlianActivity.class) {
            intent.putExtra("url", server().url() + "/pay/bind");
            intent.putExtra("title", "绑卡");
        } else if (type == RepayConfirmRbActivity.class) {
            intent.putExtra("params", "{\"repayId\":\"1\"}");
        }
        return intent;
    }

    @Test
    public void eachScreenShows() throws Exception {
        signInVerified("13900001501");
        List<String> failed = new ArrayList<>();
        for (Class<? extends Activity> type : SCREENS) {
            try {
                Activity a = start(type, intentFor(type));
                if (a.getWindow().getDecorView().findViewById(android.R.id.content) == null
                        || ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
                    failed.add(type.getSimpleName() + ": no view");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(type.getSimpleName() + ": " + e);
            }
        }
        System.out.println("FAILED " + failed.size() + "\n" + String.join("\n", failed));
        assertTrue(failed.toString(), failed.isEmpty());
    }

    /** Quick pay: the card is bound for it first (bind, SMS code), then the bill is paid with a second SMS code. */
    @Test
    public void quickPayBindsTheCardThenRepays() throws Exception {
        String phone = "13900001502";
        signInVerified(phone);
        long billId = server().addBill(phone, 1050.5, System.currentTimeMillis());
        Repay repay = repay();
        repay.setId(billId);
        Intent select = new Intent(app(), SelectBankActivity.class).putExtra("repay", repay);
        start(SelectBankActivity.class, select).findViewById(R.id.relativeLayout_bank).performClick();

        Activity bind = start(BindBankConfirmActivity.class, nextStarted());
        ((TextView) bind.findViewById(R.id.textView_pay_bank_phone_content)).setText(phone);
        bind.findViewById(R.id.button_confirm).performClick();
        Activity verify = start(BindBankPhoneConfirmActivity.class, nextStarted());
        ((TextView) verify.findViewById(R.id.textView_pay_bank_phone_content)).setText(server().lastSmsCode(phone));
        verify.findViewById(R.id.button_confirm).performClick();
        Intent again = nextStarted();
        assertEquals(SelectBankActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(server().quickPayBound(phone, "6222021234567890123"));

        start(SelectBankActivity.class, again).findViewById(R.id.relativeLayout_bank).performClick();
        Activity confirm = start(RepayBankConfirmActivity.class, nextStarted());
        confirm.findViewById(R.id.button_confirm).performClick();
        Activity pay = start(PayPhoneConfirmActivity.class, nextStarted());
        ((TextView) pay.findViewById(R.id.textView_pay_bank_phone_content)).setText(server().lastSmsCode(phone));
        pay.findViewById(R.id.button_confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", server().bills(phone).get(0).get("state"));
    }

    /** The credit-report fee screen quotes the list fee struck through beside the lower fee a member pays. */
    @Test
    public void creditFeeQuotesTheMembersFee() throws Exception {
        String phone = "13900001503";
        signInVerified(phone);
        server().addMemberCard(phone, "1");
        Activity fee = start(CreditFeeActivity.class, new Intent(app(), CreditFeeActivity.class));
        TextView reality = (TextView) fee.findViewById(R.id.tv_money_reality);
        waitFor("the fee", () -> reality.getText().length() > 1);
        assertEquals("\uffe51125.00", reality.getText().toString());
        assertEquals("\uffe51500.00", ((TextView) fee.findViewById(R.id.tv_money)).getText().toString());
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The separate contact and job steps of the older verification save what the user typed. */
    @Test
    public void contactAndJobStepsSave() throws Exception {
        String phone = "13900001504";
        signInVerified(phone);
        Activity third = start(ThirdActivity.class, new Intent(app(), ThirdActivity.class));
        type(third, R.id.edit_firstId_contactName, "李四");
        type(third, R.id.put_phone, "13800000001");
        type(third, R.id.edit_second_contactName, "王五");
        type(third, R.id.put_phone2, "13800000002");
        third.findViewById(R.id.button_firstIDAuthenActivity_OK_one).performClick();
        waitFor("the contacts saved", () -> ((List<?>) server().verification(phone).get("contacts")).size() == 2
                && ((List<?>) server().verification(phone).get("contacts")).get(0).toString().contains("李四"));

        Activity fourth = start(FourthActivity.class, new Intent(app(), FourthActivity.class));
        type(fourth, R.id.edit_firstId_familyChildren, "1");
        type(fourth, R.id.edit_firstId_qq, "12345678");
        type(fourth, R.id.edit_firstId_email, "a@b.cn");
        type(fourth, R.id.edit_firstId_job, "职员");
        type(fourth, R.id.edit_firstId_credit, "上海市 上海市 浦东新区");
        type(fourth, R.id.put_address, "示例公司");
        type(fourth, R.id.edit_second_contactName, "021");
        type(fourth, R.id.edit_second_contactName2, "55556666");
        type(fourth, R.id.et_my_one, "金融");
        fourth.findViewById(R.id.button_furth_next).performClick();
        waitFor("the job saved", () -> "示例公司".equals(server().verification(phone).get("company")));
        assertEquals("02155556666", server().verification(phone).get("companyPhone"));
    }

    /** Checking the phone: an SMS code asked with the image code, then checked on the server, closes the screen. */
    @Test
    public void verificationPhoneChecksTheSmsCode() throws Exception {
        String phone = "13900001505";
        signInVerified(phone);
        Activity check = start(VerificationPhoneActivity.class, new Intent(app(), VerificationPhoneActivity.class));
        waitFor("the image code", () -> ((ImageView) check.findViewById(R.id.login_code)).getDrawable() != null
                && Constants.smsToken != null);
        type(check, R.id.edittext_code, server().lastCaptchaCode());
        check.findViewById(R.id.button_obtain_sms_auth_code).performClick();
        String code = waitFor("the SMS code", () -> server().lastSmsCode(phone));
        type(check, R.id.editText_old_tel_num, phone);
        type(check, R.id.edittext_sms_auth_code, code);
        check.findViewById(R.id.button_confirm).performClick();
        waitFor("the check", check::isFinishing);
    }

    /** The Alipay transfer page the screen loads names the amount; its upload link opens the voucher screen. */
    @Test
    public void offlineZfbPageLeadsToTheVoucher() throws Exception {
        signInVerified("13900001506");
        Intent intent = new Intent(app(), OfflineZfbInfoActivity.class).putExtra("repay", repay());
        OfflineZfbInfoActivity info = start(OfflineZfbInfoActivity.class, intent);
        WebView web = (WebView) ((ViewGroup) info.findViewById(R.id.web_layout)).getChildAt(0);
        // the WebView's part: fetch the page it was given
        String url = shadowOf(web).getLastLoadedUrl();
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String page = in.next();
            assertTrue(page, page.contains("1050.5") && page.contains("repay.offlineZfb()"));
        }
        info.offlineZfb();
        assertEquals(ZfbConfirmActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
