package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvivik.AppTestCase;
import com.valvivik.Digests;
import com.valvivik.R;
import com.valvivik.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, passwords, phone change, log out and the developer address setting, through the screens. */
public class AccountTest extends AppTestCase {

    /** Each test is a fresh start of the app: nobody is signed in yet. */
    @Before
    public void freshProcess() {
        Constants.CURRENT_USER = null;
    }

    @Test
    public void aNewUserRegistersAndLandsSignedIn() {
        RegisteredActivity register = openRegister();
        String phone = "13900000001";
        requestCode(register, phone);
        type(register, R.id.msg_code, server().lastSmsCode(phone));
        type(register, R.id.input_login_password, "abc123");
        register.findViewById(R.id.iv_visible_or_on).performClick();
        register.findViewById(R.id.login_bt_register).performClick();
        assertStarted(MainActivity.class);
        assertEquals(phone, Constants.CURRENT_USER.getPhone());
        assertEquals(server().user(phone).get("token"), Constants.CURRENT_USER.getToken());
    }

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() {
        server().addUser("13900000002", "abc123");
        RegisteredActivity register = openRegister();
        requestCode(register, "13900000003");
        type(register, R.id.msg_code, "000000".equals(server().lastSmsCode("13900000003")) ? "111111" : "000000");
        type(register, R.id.input_login_password, "abc123");
        register.findViewById(R.id.iv_visible_or_on).performClick();
        register.findViewById(R.id.login_bt_register).performClick();
        assertToast("短信验证码错误");
        assertNull(server().user("13900000003"));
        requestCode(register, "13900000002");
        assertToast("该手机号已注册");
    }

    @Test
    public void aSignedInUserLogsOut() throws Exception {
        MainActivity main = signIn("13900000010", "abc123");
        Activity mine = openTab(main, "setting");
        mine.findViewById(R.id.relativeLayout_mine_more1).performClick();
        SettingsMoreActivity settings = start(SettingsMoreActivity.class, nextStarted());
        settings.findViewById(R.id.re_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertStarted(MainActivity.class);
        assertNull(Constants.CURRENT_USER);
        assertNull(server().user("13900000010").get("token"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        server().addUser("13900000020", "abc123");
        LoginActivity login = openLogin();
        logInWithPassword(login, "13900000020", "wrong1");
        assertToast("手机号或密码错误");
        assertNull(shadowOf(app()).getNextStartedActivity());
        logInWithPassword(login, "13900000020", "abc123");
        assertEquals("13900000020", Constants.CURRENT_USER.getPhone());
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() {
        server().addUser("13900000030", "abc123");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forget_pw_tv).performClick();
        ForgetPasswrodActivity forget = start(ForgetPasswrodActivity.class, nextStarted());
        requestCode(forget, "13900000030");
        type(forget, R.id.msg_code, server().lastSmsCode("13900000030"));
        type(forget, R.id.input_login_password, "new456");
        forget.findViewById(R.id.login_bt_register).performClick();
        waitFor("the reset", forget::isFinishing);
        logInWithPassword(login, "13900000030", "new456");
        assertEquals("13900000030", Constants.CURRENT_USER.getPhone());
    }

    @Test
    public void aSignedInUserChangesThePassword() throws Exception {
        MainActivity main = signIn("13900000040", "abc123");
        openTab(main, "setting").findViewById(R.id.relativeLayout_set_change_loginPass).performClick();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, nextStarted());
        type(change, R.id.et_image_code_input, imageCode(change, R.id.iv_image_code));
        change.findViewById(R.id.btn_get_smcode).performClick();
        type(change, R.id.et_smcode_input, waitFor("the SMS code", () -> server().lastSmsCode("13900000040")));
        type(change, R.id.et_pwd_input, "new789");
        change.findViewById(R.id.password_change_OK).performClick();
        waitFor("the change", change::isFinishing);
        assertEquals(Digests.hashPassword("new789", "13900000040", 2), server().user("13900000040").get("password"));
    }

    @Test
    public void aSignedInUserChangesThePhoneNumber() throws Exception {
        MainActivity main = signIn("13900000050", "abc123");
        openTab(main, "setting").findViewById(R.id.relativeLayout_set_change_phone).performClick();
        ChangePhoneActivity change = start(ChangePhoneActivity.class, nextStarted());
        type(change, R.id.edittext_new_tel_num, "13900000051");
        type(change, R.id.edittext_code, imageCode(change, R.id.login_code));
        change.findViewById(R.id.button_obtain_sms_auth_code).performClick();
        type(change, R.id.edittext_sms_auth_code, waitFor("the SMS code", () -> server().lastSmsCode("13900000051")));
        type(change, R.id.edittext_password, "abc123");
        change.findViewById(R.id.button_confirm).performClick();
        Intent next = assertStarted(AttestationStepActivity.class);
        assertEquals("step_mno", next.getStringExtra("step"));
        assertNull(server().user("13900000050"));
        assertEquals(Digests.hashPassword("abc123", "13900000051", 2), server().user("13900000051").get("password"));
    }

    @Test
    public void threeFailedSmsLogInsMakeTheImageCodeRequired() {
        server().addUser("13900000060", "abc123");
        LoginActivity login = openLogin();
        type(login, R.id.login_sms_phone_et, "13900000060");
        for (int i = 0; i < 3; i++) {
            type(login, R.id.login_sms_smscode_et, "000000");
            login.findViewById(R.id.button_sms_login).performClick();
            waitFor("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_sms_imgcode_layout).getVisibility());
        login.findViewById(R.id.login_sms_smscode_network).performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_sms_imgcode_et, imageCode(login, R.id.login_sms_imgcode_network));
        login.findViewById(R.id.login_sms_smscode_network).performClick();
        type(login, R.id.login_sms_smscode_et, waitFor("the SMS code", () -> server().lastSmsCode("13900000060")));
        login.findViewById(R.id.button_sms_login).performClick();
        assertStarted(MainActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.login_sms_imgcode_layout).getVisibility());
    }

    @Test
    public void theDevSettingsAddressIsUsedByTheNextStart() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login).performLongClick();
        DevSettingsActivity dev = start(DevSettingsActivity.class, assertStarted(DevSettingsActivity.class));
        String address = "http://localhost:" + server().port();
        type(dev, R.id.et_input_dev, address);
        dev.findViewById(R.id.btn_sure_dev).performClick();
        assertStarted(StartActivity.class);
        app().onCreate();
        assertEquals(address, Constants.BASE_URL);
        signIn("13900000070", "abc123");
        assertEquals(server().user("13900000070").get("token"), Constants.CURRENT_USER.getToken());
    }

    /** The log-in screen as a logged-out user reaches it: the Mine tab of the main screen. */
    private LoginActivity openLogin() {
        grantStartPermissions();
        start(StartActivity.class, launcherIntent());
        MainActivity main = start(MainActivity.class, nextStarted());
        main.findViewById(R.id.radio_button_setting).performClick();
        return start(LoginActivity.class, assertStarted(LoginActivity.class));
    }

    private RegisteredActivity openRegister() {
        openLogin().findViewById(R.id.login_bt_register).performClick();
        return start(RegisteredActivity.class, nextStarted());
    }

    /** Types the phone and the image code the server drew, asks for the SMS code and waits for the answer. */
    private void requestCode(Activity screen, String phone) {
        ShadowToast.reset();
        type(screen, R.id.me_input_number, phone);
        type(screen, R.id.me_image_code, imageCode(screen, R.id.iv_image_code));
        screen.findViewById(R.id.rgist_sms_smscode_network).performClick();
        waitFor("the SMS answer", () -> server().lastSmsCode(phone) != null || ShadowToast.shownToastCount() > 0);
    }

    /** The code in the image the screen shows, as the user reads it. */
    private String imageCode(Activity screen, int image) {
        waitFor("the image code on screen", () -> ((ImageView) screen.findViewById(image)).getDrawable() != null);
        return server().lastCaptchaCode();
    }

    private void logInWithPassword(LoginActivity login, String phone, String password) {
        ShadowToast.reset();
        login.findViewById(R.id.login_pw_bt).performClick();
        type(login, R.id.login_pw_phone_et, phone);
        type(login, R.id.login_pw_smscode_et, password);
        login.findViewById(R.id.button_pw_login).performClick();
        waitFor("the log-in answer", () -> Constants.CURRENT_USER != null || ShadowToast.shownToastCount() > 0);
        if (Constants.CURRENT_USER != null) {
            assertStarted(MainActivity.class);
        }
    }

    private Intent assertStarted(Class<?> screen) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void assertToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
