package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.ShadowGeocoderService;
import com.zx.android.api.ZXApi;
import com.zx.android.api.ZXSDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.galsavan.entity.UserBank;
import com.galsavan.helper.UserDaoHelper;
import com.valvivik.entity.Repay;
import com.valvivik.entity.UserIdphoto;
import com.valvivik.utils.Constants;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The older screens nothing in the current navigation starts: each, started by its intent, shows and does its job. */
@Config(shadows = ShadowGeocoderService.class)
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

    /** A user who went through the verification steps (so his card, identity and job are on the phone), signed in. */
    private void signInVerified(String phone) throws Exception {
        server().addUser(phone, "pass" + phone);
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199001011234");
        given.put("bankCard", "6222021234567890123");
        given.put("mobile", phone);
        given.put("kjtName", "中国工商银行");
        given.put("companyName", "原公司");
        given.put("companyAddress", "世纪大道1号");
        given.put("companyPhone", "02155556666");
        given.put("job", "2");
        given.put("profession", "1");
        given.put("childProfession", "1");
        given.put("province", "上海市");
        given.put("city", "上海市");
        given.put("area", "浦东新区");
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

    /** Opens a NiceSpinner's drop-down and taps one of its rows (the shown item has no row). */
    private static void pickRow(Activity screen, int id, int row) {
        screen.findViewById(id).performClick();
        ListView rows = (ListView) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        rows.performItemClick(null, row, row);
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
        // the second relation: "兄弟", then "母亲", a row above the one the spinner shows
        pickRow(third, R.id.marry_yes3, 2);
        pickRow(third, R.id.marry_yes3, 1);
        third.findViewById(R.id.button_firstIDAuthenActivity_OK_one).performClick();
        waitFor("the contacts saved", () -> ((List<?>) server().verification(phone).get("contacts")).size() == 2
                && ((List<?>) server().verification(phone).get("contacts")).get(0).toString().contains("李四"));
        assertEquals("母亲 王五 13800000002", ((List<?>) server().verification(phone).get("contacts")).get(1));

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
        String page = loadedPage(info);
        assertTrue(page, page.contains("1050.5") && page.contains("repay.offlineZfb()"));
        info.offlineZfb();
        assertEquals(ZfbConfirmActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The page a screen's WebView was given, fetched as the WebView would. */
    private static String loadedPage(Activity screen) throws Exception {
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.web_layout)).getChildAt(0);
        return read(new URL(shadowOf(web).getLastLoadedUrl()).openConnection());
    }

    private static String read(java.net.URLConnection connection) throws Exception {
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /** Submits the page's form with the values it was filled with, as the WebView would on its button. */
    private String submit(String page) throws Exception {
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(page, action.find());
        StringBuilder form = new StringBuilder();
        Matcher input = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (input.find()) {
            form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=')
                    .append(URLEncoder.encode(input.group(2), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(server().url() + action.group(1)).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return read(post);
    }

    /** The card payment page pays the bill named in the screen's params; its result page closes the screen. */
    @Test
    public void cardPaymentPagePaysTheBill() throws Exception {
        String phone = "13900001507";
        signInVerified(phone);
        long billId = server().addBill(phone, 1050.5, System.currentTimeMillis());
        Intent intent = new Intent(app(), RepayConfirmRbActivity.class).putExtra("params", "{\"repayId\":\"" + billId
                + "\",\"userId\":\"" + Constants.CURRENT_USER.getId() + "\",\"token\":\""
                + Constants.CURRENT_USER.getToken() + "\"}");
        RepayConfirmRbActivity pay = start(RepayConfirmRbActivity.class, intent);
        String page = loadedPage(pay);
        assertTrue(page, page.contains("1050.5") && page.contains("6222021234567890123"));
        assertTrue(submit(page).contains("repayRb.closeActivity()"));
        assertEquals("1", server().bills(phone).get(0).get("state"));
        pay.closeActivity();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    /** The LianLian page, opened by its path on the server, binds the card for quick pay; its result page closes. */
    @Test
    public void lianlianPageBindsTheCard() throws Exception {
        String phone = "13900001508";
        signInVerified(phone);
        Intent intent = new Intent(app(), BindLianlianActivity.class).putExtra("url", "/pay/bind?userId="
                + Constants.CURRENT_USER.getId() + "&token=" + Constants.CURRENT_USER.getToken());
        BindLianlianActivity bind = start(BindLianlianActivity.class, intent);
        assertTrue(submit(loadedPage(bind)).contains("webview.cancel()"));
        assertTrue(server().quickPayBound(phone, "6222021234567890123"));
        bind.new CaccelInterface().cancel();
        assertTrue(bind.isFinishing());
    }

    /** The Alipay page's upload link opens the voucher screen for the bill; the form is filled, the photo taken. */
    private ZfbConfirmActivity voucherScreen(String phone, String money) throws Exception {
        signInVerified(phone);
        Repay repay = repay();
        repay.setId(server().addBill(phone, 1050.5, System.currentTimeMillis()));
        start(OfflineZfbInfoActivity.class, new Intent(app(), OfflineZfbInfoActivity.class).putExtra("repay", repay))
                .offlineZfb();
        ZfbConfirmActivity form = start(ZfbConfirmActivity.class, nextStarted());
        type(form, R.id.edittext_zfbzh_content, "zhangsan@example.com");
        type(form, R.id.edittext_zzje_content, money);
        form.findViewById(R.id.edittext_zzsj_content).performClick();
        idle();
        DialogFragment datePicker = (DialogFragment) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        form.findViewById(R.id.imageView_takeAccessory_Pic).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_bank)).performItemClick(null, 0, 0);
        idle();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        return form;
    }

    /** The transfer, dated and with its voucher, is reported for the bill; the screen confirms and closes. */
    @Test
    public void zfbVoucherReportsTheTransfer() throws Exception {
        String phone = "13900001601";
        ZfbConfirmActivity form = voucherScreen(phone, "1050.5");
        String date = ((TextView) form.findViewById(R.id.edittext_zzsj_content)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        form.findViewById(R.id.button_submitAccessory_OK).performClick();
        waitFor("the report", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> reports = server().offlineReports((Long) server().bills(phone).get(0).get("id"));
        assertEquals(1, reports.size());
        assertEquals("1", reports.get(0).get("type"));
        assertEquals("zhangsan@example.com", reports.get(0).get("account"));
        assertEquals(date, reports.get(0).get("repayTime"));
        assertTrue((Integer) reports.get(0).get("voucherBytes") > 0);
        assertEquals("1", server().bills(phone).get(0).get("state"));
    }

    /** A transfer short of the bill is refused: the server's reason is shown and the form stays. */
    @Test
    public void zfbVoucherShortOfTheBillIsRefused() throws Exception {
        String phone = "13900001602";
        ZfbConfirmActivity form = voucherScreen(phone, "100");
        form.findViewById(R.id.button_submitAccessory_OK).performClick();
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("汇款金额不足"));
        assertFalse(form.isFinishing());
        assertTrue(server().offlineReports((Long) server().bills(phone).get(0).get("id")).isEmpty());
    }

    /** The job screen's change button opens the form with the job; the changed job is saved and shown back. */
    @Test
    public void jobChangeIsSaved() throws Exception {
        String phone = "13900001603";
        signInVerified(phone);
        JobInfoActivity info = start(JobInfoActivity.class, new Intent(app(), JobInfoActivity.class));
        info.findViewById(R.id.button_change_job_info).performClick();
        Intent change = nextStarted();
        UpdateJobActivity form = start(UpdateJobActivity.class, change);
        assertEquals("原公司", ((TextView) form.findViewById(R.id.edittext_unit_name)).getText().toString());
        form.findViewById(R.id.editText_duty).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_bank)).performItemClick(null, 0, 0);
        type(form, R.id.edittext_unit_name, "新示例公司");
        type(form, R.id.edittext_unit_address_rough, "张江路2号");
        type(form, R.id.edittext_unit_address_tel, "02177778888");
        form.findViewById(R.id.button_submit).performClick();
        waitFor("the change", form::isFinishing);

        Map<String, Object> saved = server().verification(phone);
        assertEquals("新示例公司", saved.get("company"));
        assertEquals("02177778888", saved.get("companyPhone"));
        shadowOf(info).receiveResult(change, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("新示例公司", ((TextView) info.findViewById(R.id.textview_unit_content)).getText().toString());
    }

    /** The ID-card screen shows the name and number kept on the phone and marks the user passed when the server says so. */
    @Test
    public void idCardMessageShowsThePassedReview() throws Exception {
        String phone = "13900001521";
        signInVerified(phone);
        Activity message = start(IdCardMessageActivity.class, new Intent(app(), IdCardMessageActivity.class));
        assertEquals("张三", text(message, R.id.textView_username));
        assertEquals("110101199001011234", text(message, R.id.textview_id_card_info));
        waitFor("the review", () -> "已通过".equals(text(message, R.id.textView_isOverLook)));
        assertEquals("4", UserDaoHelper.getInstance().getUser().getInfoState());
    }

    /**
     * With no photos on the phone, the screen downloads the three from the server, keeps them as files and shows them;
     * the review passed, so the resubmit part is hidden, and a photo opens large.
     */
    @Test
    public void takeIdCardPicDownloadsThePhotosAndPreviewsThem() throws Exception {
        String phone = "13900001522";
        signInVerified(phone);
        server().setIdPhotos(phone, jpeg(), jpeg(), jpeg());
        Activity pics = start(TakeIdCardMakePicActivity.class, new Intent(app(), TakeIdCardMakePicActivity.class));
        List<UserIdphoto> kept = waitFor("the photos", () -> {
            List<UserIdphoto> rows = UserIdphoto.find(UserIdphoto.class, "user_id = ?", "" + Constants.CURRENT_USER.getId());
            return rows.isEmpty() ? null : rows;
        });
        assertEquals(1, kept.size());
        String hand = kept.get(0).getMobileIdCardHand();
        assertTrue(hand, new File(hand).length() > 0 && new File(kept.get(0).getMobileIdCardBack()).length() > 0);
        waitFor("the review", () -> "已通过".equals(text(pics, R.id.textView_pic_state)));
        assertEquals(View.GONE, pics.findViewById(R.id.button_firstIDAuthenActivity_OK).getVisibility());

        pics.findViewById(R.id.imageView_firstIDAuthenActivity_takeIDPic).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_bank);
        assertEquals(1, options.getAdapter().getCount());
        options.performItemClick(null, 0, 0);
        Intent big = nextStarted();
        assertEquals(BigPicDialogActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(hand, big.getStringExtra("bitmap"));
    }

    /** The single-application progress screen shows the submitted application; cancelling it, confirmed, reloads it. */
    @Test
    public void progressScreenCancelsTheApplication() throws Exception {
        String phone = "13900003301";
        server().addUser(phone, "pass" + phone);
        server().addLoanApply(phone, 2000, 3, "日常消费");
        signIn(phone, "pass" + phone);
        Activity progress = start(ProgessApplySingleActivity.class, new Intent(app(), ProgessApplySingleActivity.class));
        waitFor("the application", () -> "2000".equals(text(progress, R.id.textView_borrow_balance_content)));
        assertEquals("3", text(progress, R.id.textView_life_of_loan_content));

        progress.findViewById(R.id.button_cancel_request).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cancelled state", () -> "申请已取消".equals(text(progress, R.id.jd_ywj_title)));
        assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server().loanApplies(phone).get(0).get("state"));
        assertFalse(progress.findViewById(R.id.button_cancel_request).isClickable());
        assertFalse(progress.isFinishing());
    }

    /** After the identity step: the service password, then the carrier's SMS code; the card step comes next. */
    @Test
    public void carrierStepPassesAndOpensTheCardStep() throws Exception {
        String phone = "13900003302";
        BindPhoneConfirmActivity carrier = carrierStep(phone, "246810");
        waitFor("the SMS code box", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return carrier.findViewById(R.id.phone_smscode_layout).isShown();
        });
        ((TextView) carrier.findViewById(R.id.textView_code_content)).setText(server().lastSmsCode(phone));
        carrier.findViewById(R.id.button_confirm).performClick();
        Intent next = waitFor("the card step", () -> shadowOf(carrier).getNextStartedActivity());
        assertEquals(AttestationStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("step_bank", next.getStringExtra("step"));
        assertEquals("1", server().user(phone).get("telecomState"));
    }

    /** A wrong service password: the carrier's reason is shown and the password is asked again. */
    @Test
    public void carrierStepAsksAgainForAWrongPassword() throws Exception {
        String phone = "13900003303";
        BindPhoneConfirmActivity carrier = carrierStep(phone, "111111");
        waitFor("the carrier's reason", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "服务密码错误，请重新输入".equals(text(carrier, R.id.text_view_tip_content));
        });
        assertTrue(carrier.findViewById(R.id.yunying_pw_layout).isShown());
        assertFalse(carrier.findViewById(R.id.phone_smscode_layout).isShown());
        assertTrue(carrier.findViewById(R.id.button_confirm).isClickable());
        assertEquals("3", server().user(phone).get("telecomState"));
    }

    /**
     * A user past the identity step whose carrier password is 246810, on the carrier screen as the identity step opens
     * it, having typed the password given and pressed confirm.
     */
    private BindPhoneConfirmActivity carrierStep(String phone, String password) throws Exception {
        server().addUser(phone, "pass" + phone);
        server().verifyIdentity(phone, "张三", "110101199001011234");
        server().addCarrierAccount(phone, "246810");
        signIn(phone, "pass" + phone);
        BindPhoneConfirmActivity carrier = start(BindPhoneConfirmActivity.class,
                new Intent(app(), BindPhoneConfirmActivity.class));
        assertEquals(phone, text(carrier, R.id.textView_phone_number_content));
        ((TextView) carrier.findViewById(R.id.textView_phone_password_content)).setText(password);
        carrier.findViewById(R.id.button_confirm).performClick();
        return carrier;
    }

    /** A password handed to the carrier leaves the check processing; the screen polls, asks the code, submits it. */
    @Test
    public void phoneStatusSendsTheCarriersSmsCode() throws Exception {
        String phone = "13900003501";
        server().addUser(phone, "pass" + phone);
        server().verifyIdentity(phone, "张三", "110101199001011234");
        server().addCarrierAccount(phone, "246810");
        signIn(phone, "pass" + phone);
        ActivityController<BindPhoneConfirmActivity> password = Robolectric.buildActivity(BindPhoneConfirmActivity.class,
                new Intent(app(), BindPhoneConfirmActivity.class)).setup();
        ((TextView) password.get().findViewById(R.id.textView_phone_password_content)).setText("246810");
        password.get().findViewById(R.id.button_confirm).performClick();
        // the screen closes once the app has the carrier's answer, not while the request is on its way
        waitFor("the password handed on", () -> "2".equals(server().user(phone).get("telecomState"))
                && !ShadowDialog.getLatestDialog().isShowing());
        password.pause().stop().destroy();

        BindPhoneStatusInfoActivity status = start(BindPhoneStatusInfoActivity.class,
                new Intent(app(), BindPhoneStatusInfoActivity.class).putExtra("state", "processing"));
        waitFor("the SMS code box", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return status.findViewById(R.id.relativeLayout_code_input).isShown();
        });
        ((TextView) status.findViewById(R.id.textView_code_content)).setText(server().lastSmsCode(phone));
        status.findViewById(R.id.button_confirm).performClick();
        Intent next = waitFor("the card step", () -> shadowOf(status).getNextStartedActivity());
        assertEquals(AttestationStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("step_bank", next.getStringExtra("step"));
        assertEquals("1", server().user(phone).get("telecomState"));
    }

    /** A signed-in user on the step, with a location fix and a device id, who presses start: the ZX plug-in opens. */
    private Activity startZx(String phone) throws Exception {
        // Robolectric gives each test a new Application; the ZX SDK keeps the one it was first configured with for the
        // process, so it starts afresh here as in a new process.
        ReflectionHelpers.setStaticField(ZXApi.class, "instance", ReflectionHelpers.callConstructor(ZXApi.class));
        locateThePhone(31.2397, 121.4998);
        signIn(phone, "pass" + phone);

        Activity step = start(FirstTimeConfirmInfoProgressThreeZx.class,
                new Intent(app(), FirstTimeConfirmInfoProgressThreeZx.class));
        step.findViewById(R.id.start_button).performClick();
        return step;
    }

    /** The name and ID number typed into the plug-in reach the server through the ZX vendor. */
    @Test
    public void zxStepSavesIdentityAndOpensTheCarrierStep() throws Exception {
        String phone = "13900003601";
        server().addUser(phone, "pass" + phone);
        Activity step = startZx(phone);
        fillZxForm(start(ZXSDKActivity.class, startOf(ZXSDKActivity.class)), "王小明", "440304198506122532");
        startOf(BindPhoneConfirmActivity.class);
        assertTrue(step.isFinishing());
        assertEquals("1", server().user(phone).get("identityState"));
        assertEquals("王小明", server().verification(phone).get("name"));
        assertEquals("440304198506122532", server().verification(phone).get("idcard"));
        assertTrue(server().logs("location").stream().anyMatch(l -> "identityAuth".equals(l.get("type"))
                && l.get("lat").startsWith("31.2397")));
    }

    /** The plug-in's form closed without a submit: the vendor has no result, and the step stays for another try. */
    @Test
    public void zxStepWithoutTheVendorsResultStays() throws Exception {
        String phone = "13900003602";
        Activity step = startZx(phone);
        Robolectric.buildActivity(ZXSDKActivity.class, startOf(ZXSDKActivity.class)).setup().pause().stop().destroy();
        idle();
        assertFalse(step.isFinishing());
        assertEquals("0", server().user(phone).get("identityState"));
        assertNull(server().verification(phone).get("name"));
        step.findViewById(R.id.start_button).performClick();
        startOf(ZXSDKActivity.class);
    }

    /** The older card step: card, bank, city, phone and the agreement lead to the BaoFu binding of that card. */
    @Test
    public void cardStepBindsTheCardThroughBaoFu() throws Exception {
        String phone = "13900004401";
        server().addUser(phone, "pass" + phone);
        server().verifyIdentity(phone, "张三", "110101199001011234");
        signIn(phone, "pass" + phone);
        Activity card = start(BankCardInfoAuthActivity.class, new Intent(app(), BankCardInfoAuthActivity.class));
        type(card, R.id.auth_textview_bank_card, "6225880137001234");
        card.findViewById(R.id.auth_textview_bank_info).performClick();
        shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView_bank)).performItemClick(0);
        card.findViewById(R.id.auth_textview_bank_city).performClick();
        ArrayList<View> sure = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();
        type(card, R.id.auth_textview_bank_phone, "13600004401");
        card.findViewById(R.id.imageView_contract).performClick();
        card.findViewById(R.id.button_shanxin_sign).performClick();

        BaoFuBindBankActivity bind = start(BaoFuBindBankActivity.class, nextStarted());
        bind.findViewById(R.id.button_code_sure).performClick();
        waitFor("the SMS countdown", () -> !bind.findViewById(R.id.button_code_sure).isClickable());
        type(bind, R.id.bankcard_phonecode_tv, server().lastSmsCode("13600004401"));
        bind.findViewById(R.id.button_submitAccessory_OK).performClick();
        Intent done = nextStarted();
        assertEquals(BindCardSecssActivity.class.getName(), done.getComponent().getClassName());
        start(BindCardSecssActivity.class, done).findViewById(R.id.button_sure).performClick();
        Intent next = nextStarted();
        assertEquals(AttestationStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("step_info", next.getStringExtra("step"));
        assertTrue(card.isFinishing());
        assertEquals("6225880137001234", server().verification(phone).get("bankCard"));
        assertEquals("13600004401", server().verification(phone).get("bankPhone"));
    }

    /** Without the agreement ticked the sign button only asks for it. */
    @Test
    public void cardStepWantsTheAgreement() throws Exception {
        signIn("13900004403", "pass13900004403");
        Activity card = start(BankCardInfoAuthActivity.class, new Intent(app(), BankCardInfoAuthActivity.class));
        type(card, R.id.auth_textview_bank_card, "6225880137001234");
        card.findViewById(R.id.button_shanxin_sign).performClick();
        assertEquals("请阅读并勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The older bill list shows the unpaid bills with their total. */
    @Test
    public void beforeRepayListsTheBills() throws Exception {
        String phone = "13900004402";
        server().addUser(phone, "pass" + phone);
        server().addBill(phone, 1050.5, System.currentTimeMillis() + 86400000L);
        server().addBill(phone, 500.25, System.currentTimeMillis() + 31 * 86400000L);
        signIn(phone, "pass" + phone);
        Activity bills = start(BeforeRepayActivity.class, new Intent(app(), BeforeRepayActivity.class));
        ListView list = (ListView) bills.findViewById(R.id.listView_billing_date_of_loan);
        waitFor("the bills", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("1550.75", text(bills, R.id.textView_debt_content));
        assertEquals("1550.75", text(bills, R.id.textView_account_money_content));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("500", text(second, R.id.textView_money));
        assertEquals("第2期", text(second, R.id.textview_seq));
    }

    /** With no bills the list gives way to the empty notice. */
    @Test
    public void beforeRepayShowsTheEmptyNotice() throws Exception {
        signIn("13900004404", "pass13900004404");
        Activity bills = start(BeforeRepayActivity.class, new Intent(app(), BeforeRepayActivity.class));
        waitFor("the empty notice", () -> bills.findViewById(R.id.textview_data_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bills.findViewById(R.id.listView_billing_date_of_loan).getVisibility());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
