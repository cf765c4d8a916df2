package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.PhoneBook;
import com.valvivik.R;
import com.valvivik.ShadowGeocoderService;
import com.zx.android.api.ZXSDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The verification checklist and its four steps: identity (ZX SDK), carrier, bank card, job and contacts. */
@Config(shadows = ShadowGeocoderService.class)
public class VerificationTest extends AppTestCase {

    private static final String NAME = "张三";
    private static final String ID_NUMBER = "11010519491231002X";

    /** The phone as the steps find it: a location fix, a device id, a phone book. */
    @Before
    public void phone() {
        locateThePhone(39.9087, 116.4605);
        PhoneBook.install("李四", "139-1234-5678", "张大山", "136-9876-5432");
    }

    /** The Mine tab's "more" screen, from which the checklist was opened. */
    private SettingsMoreActivity more;

    /** The checklist as the user opens it: Mine tab, "more", "complete my information". */
    private ActivityController<ProcessActivity> openChecklist(String phone) throws Exception {
        MainActivity main = signIn(phone, "secret123");
        Activity mine = openTab(main, "setting");
        mine.findViewById(R.id.relativeLayout_mine_more1).performClick();
        more = open(SettingsMoreActivity.class);
        more.findViewById(R.id.relativeLayout_more_perfect_information).performClick();
        ActivityController<ProcessActivity> checklist = Robolectric.buildActivity(ProcessActivity.class, startOf(ProcessActivity.class)).setup();
        // The labels turn from the layout's grey to their state's colour once the states arrived.
        waitFor("the states", () -> ((TextView) checklist.get().findViewById(R.id.id_icon)).getCurrentTextColor() != 0xFF999999);
        return checklist;
    }

    /** Taps a row of the checklist and opens the step it starts. */
    private AttestationStepActivity openStep(ProcessActivity checklist, int row) {
        checklist.findViewById(row).performClick();
        return open(AttestationStepActivity.class);
    }

    /** Identity: location, permissions, then the ZX plug-in where the user gives name, ID number and two photos. */
    private void passIdentity(AttestationStepActivity step) {
        step.findViewById(R.id.btn_zx_start).performClick();
        Activity zx = open(ZXSDKActivity.class);
        fillZxForm(zx, NAME, ID_NUMBER);
        idle();
    }

    /** Carrier: the service password, then the carrier's SMS code, while the step polls the check. */
    private void passCarrier(String phone, AttestationStepActivity step) {
        type(step, R.id.textView_phone_password_content, "246810");
        step.findViewById(R.id.button_confirm).performClick();
        waitWhileTimePasses("the SMS code box", () -> step.findViewById(R.id.phone_smscode_layout).isShown());
        type(step, R.id.textView_code_content, server().lastSmsCode(phone));
        step.findViewById(R.id.button_confirm).performClick();
        waitFor("the bank card step", () -> step.findViewById(R.id.auth_textview_bank_card) != null);
    }

    /** Bank card: card, bank, city and reserved phone, the agreement, then the bank's SMS code. */
    private AttestationStepActivity passBankCard(AttestationStepActivity step, String card, String mobile) {
        assertEquals(NAME, text(step, R.id.auth_textView_username));
        assertEquals(ID_NUMBER, text(step, R.id.auth_textview_id_card_info));
        type(step, R.id.auth_textview_bank_card, card);
        step.findViewById(R.id.auth_textview_bank_info).performClick();
        ListView banks = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView_bank);
        shadowOf(banks).performItemClick(0);
        step.findViewById(R.id.auth_textview_bank_city).performClick();
        confirmPicker();
        type(step, R.id.auth_textview_bank_phone, mobile);
        step.findViewById(R.id.imageView_contract).performClick();
        step.findViewById(R.id.button_shanxin_sign).performClick();
        BaoFuBindBankActivity bind = open(BaoFuBindBankActivity.class);
        bind.findViewById(R.id.button_code_sure).performClick();
        waitFor("the SMS countdown", () -> !bind.findViewById(R.id.button_code_sure).isClickable());
        type(bind, R.id.bankcard_phonecode_tv, server().lastSmsCode(mobile));
        bind.findViewById(R.id.button_submitAccessory_OK).performClick();
        BindCardSecssActivity done = open(BindCardSecssActivity.class);
        done.findViewById(R.id.button_sure).performClick();
        return open(AttestationStepActivity.class);
    }

    /** Job and contacts: pickers, text fields, the spouse and one more contact from the phone book. */
    private void passInfo(AttestationStepActivity step) {
        for (int picker : new int[]{R.id.tiv_marry_status, R.id.tiv_child_status, R.id.tiv_business, R.id.tiv_job,
                R.id.tiv_city}) {
            step.findViewById(picker).findViewById(R.id.et_edit).performClick();
            confirmPicker();
        }
        typeValue(step, R.id.tiv_qq_num, "123456789");
        typeValue(step, R.id.tiv_email_num, "zhangsan@example.com");
        typeValue(step, R.id.tiv_units, "北京某某科技有限公司");
        typeValue(step, R.id.tiv_address, "北京市海淀区中关村大街1号");
        typeValue(step, R.id.tiv_phone, "01062345678");
        step.findViewById(R.id.tv_contacts_1).performClick();
        pickContact(0);
        step.findViewById(R.id.btn_choise_2).performClick();
        confirmPicker();
        pickContact(1);
        step.findViewById(R.id.btn_next_start).performClick();
    }

    /** The phone book screen the step opened: the user taps a row. */
    private void pickContact(int row) {
        ContactsMobileActivity contacts = open(ContactsMobileActivity.class);
        waitFor("the phone book", () -> contacts.listView.getAdapter() != null && contacts.listView.getCount() > row);
        shadowOf(contacts.listView).performItemClick(row);
    }

    /** Confirms the option picker on screen with its first options. */
    private void confirmPicker() {
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Runs the main looper a second of clock time at a time, as the step's polling waits between queries. */
    private <T> T waitWhileTimePasses(String what, Callable<T> condition) {
        return waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.call();
        });
    }

    private <T extends Activity> T open(Class<T> type) {
        return start(type, startOf(type));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void typeValue(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id).findViewById(R.id.et_edit)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserGoesThroughTheFourStepsAndTheChecklistShowsThemDone() throws Exception {
        String phone = "13700000001";
        server().addCarrierAccount(phone, "246810");
        ActivityController<ProcessActivity> checklist = openChecklist(phone);
        AttestationStepActivity step = openStep(checklist.get(), R.id.rl_idcard);
        passIdentity(step);
        waitFor("the carrier step", () -> step.findViewById(R.id.textView_phone_password_content) != null);
        passCarrier(phone, step);
        AttestationStepActivity infoStep = passBankCard(step, "6222020200112233445", "13700000009");
        passInfo(infoStep);
        startOf(CertificationSdActivity.class);

        checklist.pause().resume();
        waitFor("the states", () -> text(checklist.get(), R.id.userinfo_icon).equals("已认证"));
        for (int state : new int[]{R.id.id_icon, R.id.procee_icon, R.id.bank_bind_auth_icon, R.id.userinfo_icon}) {
            assertEquals("已认证", text(checklist.get(), state));
        }
        assertTrue(server().logs("location").stream().anyMatch(l -> "identityAuth".equals(l.get("type"))));
        Map<String, Object> record = server().verification(phone);
        assertEquals(NAME, record.get("name"));
        assertEquals(ID_NUMBER, record.get("idcard"));
        assertEquals("6222020200112233445", record.get("bankCard"));
        assertEquals("北京某某科技有限公司", record.get("company"));
        assertEquals(Arrays.asList("配偶 李四 13912345678", "父亲 张大山 13698765432"), record.get("contacts"));

        more.findViewById(R.id.relativeLayout_more_idcard_details).performClick();
        IdentityInfoActivity identity = open(IdentityInfoActivity.class);
        assertEquals("姓名：" + NAME, text(identity, R.id.tv_name_identity));
        assertEquals("身份证：" + ID_NUMBER, text(identity, R.id.tv_idcard_identity));
        waitFor("the photos the user took", () -> ((ImageView) identity.findViewById(R.id.iv_front_identity)).getDrawable() != null
                && ((ImageView) identity.findViewById(R.id.iv_back_identity)).getDrawable() != null);
    }

    /** Reaches the carrier step of a user whose identity step is done and whose carrier service password is 246810. */
    private AttestationStepActivity openCarrierStep(String phone) throws Exception {
        server().addUser(phone, "secret123");
        server().verifyIdentity(phone, NAME, ID_NUMBER);
        server().addCarrierAccount(phone, "246810");
        AttestationStepActivity step = openStep(openChecklist(phone).get(), R.id.tv_yunying);
        waitFor("the carrier step", () -> step.findViewById(R.id.textView_phone_password_content) != null);
        return step;
    }

    @Test
    public void theCarrierStepStaysOpenOnAWrongPasswordOrSmsCode() throws Exception {
        String phone = "13700000002";
        AttestationStepActivity step = openCarrierStep(phone);
        type(step, R.id.textView_phone_password_content, "135790");
        step.findViewById(R.id.button_confirm).performClick();
        waitWhileTimePasses("the carrier's answer", () -> text(step, R.id.text_view_tip_content).equals("服务密码错误，请重新输入"));
        assertTrue(step.findViewById(R.id.yunying_pw_layout).isShown());
        assertEquals("3", server().user(phone).get("telecomState"));

        type(step, R.id.textView_phone_password_content, "246810");
        step.findViewById(R.id.button_confirm).performClick();
        waitWhileTimePasses("the SMS code box", () -> step.findViewById(R.id.phone_smscode_layout).isShown());
        type(step, R.id.textView_code_content, server().lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        step.findViewById(R.id.button_confirm).performClick();
        waitFor("the failure", () -> "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step.findViewById(R.id.phone_smscode_layout).isShown());
        assertEquals("2", server().user(phone).get("telecomState"));
    }

    @Test
    public void aForgottenCarrierPasswordIsResetWithTheCarrierSmsCode() throws Exception {
        String phone = "13700000003";
        AttestationStepActivity step = openCarrierStep(phone);
        step.findViewById(R.id.forget_button).performClick();
        ForgetTelecomPasswordActivity forget = open(ForgetTelecomPasswordActivity.class);
        String sms = waitFor("the carrier's SMS", () -> server().lastSmsCode(phone));
        waitFor("the SMS code box", () -> forget.findViewById(R.id.ll_msg_number).isShown());
        type(forget, R.id.put_msg_code, sms);
        forget.findViewById(R.id.button_sure).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.edittext_tel_num, "314159");
        type(reset, R.id.edittext_password, "314159");
        reset.findViewById(R.id.button_sure).performClick();
        View ok = waitFor("the result", () -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_button));
        ok.performClick();
        assertEquals("step_mno", startOf(AttestationStepActivity.class).getStringExtra("step"));
        assertEquals("314159", server().carrierPassword(phone));
    }
}
