package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valvivik.AppTestCase;
import com.valvivik.PhoneBook;
import com.valvivik.R;
import com.valvivik.utils.Constants;
import com.valvivik.widgets.TextInputView;
import com.galsavan.entity.UserBank;
import com.galsavan.helper.UserBankDaoHelper;
import com.galsavan.helper.UserJobDaoHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Mine tab and the screens it and its settings page open: account, identity, card, personal info, contacts, attachments. */
public class MineTest extends AppTestCase {

    private static final String PASSWORD = "abc123";
    private static final String NAME = "张三";
    private static final String ID_NUMBER = "110101199003071234";
    private static final String CARD = "6222020200112233445";

    @Test
    public void theMineTabShowsUnreadCountsAndKeepsTheServersAccount() throws Exception {
        String phone = verified("13700000001");
        server().addSysMessage(phone, "放款通知", "您的借款已放款", "1", "push");
        server().replyToCustomer(phone, "您好，请问有什么可以帮您？");
        Activity mine = openTab(signIn(phone, PASSWORD), "setting");
        waitFor("the system message badge", () -> "1".equals(text(mine, R.id.tv_status_idcard_msgs)));
        assertEquals("1", text(mine, R.id.tv_status_bankcard));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_status_bankcard).getVisibility());
        waitFor("the card kept from the account", () -> {
            UserBank kept = UserBankDaoHelper.getInstance().findUserBank("" + Constants.CURRENT_USER.getId());
            return kept != null && CARD.equals(kept.getBankCard());
        });
    }

    @Test
    public void identityInfoShowsTheVerifiedNameNumberAndIdPhotos() throws Exception {
        String phone = verified("13700000010");
        server().setIdPhotos(phone, jpeg(), jpeg(), null);
        SettingsMoreActivity more = openMore(phone);
        more.findViewById(R.id.relativeLayout_more_idcard_details).performClick();
        IdentityInfoActivity identity = start(IdentityInfoActivity.class, nextStarted());
        assertEquals("姓名：" + NAME, text(identity, R.id.tv_name_identity));
        assertEquals("身份证：" + ID_NUMBER, text(identity, R.id.tv_idcard_identity));
        waitFor("the identity state", () -> text(identity, R.id.tv_audit_identity).endsWith("认证成功"));
        waitFor("the photos", () -> ((ImageView) identity.findViewById(R.id.iv_front_identity)).getDrawable() != null
                && ((ImageView) identity.findViewById(R.id.iv_back_identity)).getDrawable() != null);

        identity.findViewById(R.id.iv_front_identity).performClick();
        Intent big = nextStarted();
        assertEquals(BigPicDialogActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("bitmap").endsWith("/front.jpg"));
    }

    @Test
    public void aBankCardIsChangedByAVerifiedUser() throws Exception {
        String phone = verified("13700000020");
        SettingsMoreActivity more = openMore(phone);
        BankCardInfoActivity info = openCardInfo(more);
        assertEquals("中国工商银行", text(info, R.id.textview_bank_info));
        waitFor("the card state", () -> "已认证".equals(text(info, R.id.content_bank_state)));
        assertEquals(View.GONE, info.findViewById(R.id.applying_toast_tv).getVisibility());

        info.findViewById(R.id.button_change_bank_card).performClick();
        UpdateBankActivity update = start(UpdateBankActivity.class, nextStarted());
        ((EditText) update.findViewById(R.id.editView_bank_card)).setText("6225880137001234");
        waitFor("the card's bank", () -> "招商银行".equals(text(update, R.id.editText_BankCategory)));
        ((EditText) update.findViewById(R.id.editView_bank_phone)).setText("13600002222");
        update.findViewById(R.id.imageView_contract).performClick();
        update.findViewById(R.id.button_confirm).performClick();

        BaoFuBindBankActivity bind = start(BaoFuBindBankActivity.class, nextStarted());
        bind.findViewById(R.id.button_code_sure).performClick();
        // the server sends the SMS before it answers: the code is typed once the app has the answer
        waitFor("the SMS countdown", () -> !bind.findViewById(R.id.button_code_sure).isClickable());
        String code = server().lastSmsCode("13600002222");
        ((EditText) bind.findViewById(R.id.bankcard_phonecode_tv)).setText(code);
        bind.findViewById(R.id.button_submitAccessory_OK).performClick();
        Intent done = nextStarted();
        assertEquals(BindCardSecssActivity.class.getName(), done.getComponent().getClassName());
        start(BindCardSecssActivity.class, done).findViewById(R.id.button_sure).performClick();
        waitFor("the change screen to close", update::isFinishing);

        assertEquals("6225880137001234", server().verification(phone).get("bankCard"));
        assertEquals("13600002222", server().verification(phone).get("bankPhone"));
        BankCardInfoActivity again = openCardInfo(more);
        assertEquals("招商银行", text(again, R.id.textview_bank_info));
    }

    @Test
    public void aCardWithAnUnpaidBillCannotBeChanged() throws Exception {
        String phone = verified("13700000021");
        server().addBill(phone, 500, System.currentTimeMillis() + 86400000L);
        BankCardInfoActivity info = openCardInfo(openMore(phone));
        waitFor("the change refused", () -> info.findViewById(R.id.applying_toast_tv).getVisibility() == View.VISIBLE);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the screens the app opened on its own for the bill
        }
        info.findViewById(R.id.button_change_bank_card).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aVerifiedUserChangesTheJobAndAddsAnEmergencyContact() throws Exception {
        PhoneBook.install("李四", "138-0013-8000", "王五", "13900139000");
        String phone = verified("13700000030");
        SettingsMoreActivity more = openMore(phone);
        more.findViewById(R.id.relativeLayout_more_constacts).performClick();
        UserInfoActivity info = start(UserInfoActivity.class, nextStarted());
        ListView contacts = (ListView) info.findViewById(R.id.lv_constacts);
        waitFor("the contacts", () -> contacts.getAdapter().getCount() == 2);
        assertEquals("星河科技", value(info, R.id.tiv_units));
        assertEquals("一般员工", value(info, R.id.tiv_job));
        assertEquals("信息技术—软件开发", value(info, R.id.tiv_business));

        waitFor("the job kept on the phone", () -> UserJobDaoHelper.getInstance().getUserJob(Constants.CURRENT_USER.getId()));
        info.findViewById(R.id.btn_update_start).performClick();
        UserInfoUpdateActivity update = start(UserInfoUpdateActivity.class, nextStarted());
        type(update, R.id.tiv_units, "银河网络");
        type(update, R.id.tiv_phone, "075587654321");
        update.findViewById(R.id.btn_save_update).performClick();
        waitFor("the saved change", update::isFinishing);
        assertEquals("银河网络", server().verification(phone).get("company"));
        assertEquals("075587654321", server().verification(phone).get("companyPhone"));
        assertEquals("2", server().verification(phone).get("marriage"));
        waitFor("the job read back", () -> "银河网络".equals(value(info, R.id.tiv_units)));

        info.findViewById(R.id.tv_content_right).performClick();
        ContactsAddActivity add = start(ContactsAddActivity.class, nextStarted());
        valueField(add, R.id.tiv_contacts).performClick();
        pick("朋友");
        pickFromPhoneBook(add, "王五");
        assertEquals("13900139000", value(add, R.id.tiv_contacts_phone));
        add.findViewById(R.id.btn_save_contacts).performClick();
        waitFor("the saved contact", add::isFinishing);
        assertEquals(Arrays.asList("父亲 张大山 13811112222", "同事 赵六 13633334444", "朋友 王五 13900139000"),
                server().verification(phone).get("contacts"));
        waitFor("the contact read back", () -> contacts.getAdapter().getCount() == 3);
    }

    @Test
    public void aHouseholdContactIsAddedFromTheMineTab() throws Exception {
        PhoneBook.install("李四", "13800138000");
        String phone = verified("13700000040");
        Activity mine = openTab(signIn(phone, PASSWORD), "setting");
        Intent opened = waitFor("the household contacts", () -> {
            mine.findViewById(R.id.relativeLayout_set_household_contacts).performClick();
            return shadowOf(app()).getNextStartedActivity();
        });
        ContactInfo1Activity household = start(ContactInfo1Activity.class, opened);
        ListView list = (ListView) household.findViewById(R.id.listView_family_linkman);
        waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        household.findViewById(R.id.TextView_add_contact).performClick();
        Intent addIntent = nextStarted();
        AddContactsInfo2Activity add = start(AddContactsInfo2Activity.class, addIntent);
        add.findViewById(R.id.tv_contacts_relation).performClick();
        assertEquals(-1, Arrays.asList(wheel().getDisplayedValues()).indexOf("父亲"));
        pick("配偶");
        add.findViewById(R.id.tv_contacts_name).performClick();
        pickFromPhoneBook(add, "李四");
        add.findViewById(R.id.btn_save_contacts).performClick();
        waitFor("the saved contact", add::isFinishing);
        assertEquals("配偶 李四 13800138000", ((List<?>) server().verification(phone).get("contacts")).get(2));

        shadowOf(household).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("the contact read back", () -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aContactAlreadyOnFileIsRefused() throws Exception {
        PhoneBook.install("张大山", "13811112222");
        String phone = verified("13700000041");
        signIn(phone, PASSWORD);
        AddContactsInfo2Activity add = start(AddContactsInfo2Activity.class,
                new Intent(app(), AddContactsInfo2Activity.class).putExtra("Marriger", "2").putExtra("relationshape", "父亲,"));
        add.findViewById(R.id.tv_contacts_relation).performClick();
        pick("兄弟");
        add.findViewById(R.id.tv_contacts_phone).performClick();
        pickFromPhoneBook(add, "张大山");
        ShadowToast.reset();
        add.findViewById(R.id.btn_save_contacts).performClick();
        waitFor("the refusal", () -> "该联系人已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((List<?>) server().verification(phone).get("contacts")).size());
    }

    @Test
    public void aPhotoTakenForANewAttachmentShowsInTheList() throws Exception {
        String phone = verified("13700000050");
        openTab(signIn(phone, PASSWORD), "setting").findViewById(R.id.relativeLayout_set_adjunct_message).performClick();
        AttachmentListActivity list = start(AttachmentListActivity.class, nextStarted());
        waitFor("the empty list", () -> list.findViewById(R.id.textview_empty).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.button_add_attachment).performClick();
        Intent addIntent = nextStarted();
        TakeAccesssoryPicActivity take = start(TakeAccesssoryPicActivity.class, addIntent);
        take.findViewById(R.id.imageView_takeAccessory_Pic).performClick();
        pickFromDialog("拍照上传");
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) take.findViewById(R.id.edittext_accessoryPic_content)).setText("工作证明");
        take.findViewById(R.id.button_submitAccessory_OK).performClick();
        waitFor("the upload", take::isFinishing);

        List<Map<String, Object>> held = server().attachments(phone);
        assertEquals(1, held.size());
        assertEquals("工作证明", held.get(0).get("title"));
        shadowOf(list).receiveResult(addIntent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        ListView rows = (ListView) list.findViewById(R.id.listview_attachment);
        waitFor("the new row", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("工作证明", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("未审核", ((TextView) row.findViewById(R.id.TextView_status)).getText().toString());
    }

    /** A user who went through the four verification steps: identity, carrier, card, job with two contacts. */
    private String verified(String phone) {
        server().addUser(phone, PASSWORD);
        Map<String, String> given = new HashMap<>();
        given.put("name", NAME);
        given.put("idcard", ID_NUMBER);
        given.put("bankCard", CARD);
        given.put("mobile", "13600001111");
        given.put("kjtCode", "ICBC");
        given.put("kjtName", "中国工商银行");
        given.put("province", "广东省");
        given.put("city", "深圳市");
        given.put("area", "南山区");
        given.put("marriage", "2");
        given.put("children", "2");
        given.put("qq", "123456");
        given.put("email", "zhangsan@example.com");
        given.put("companyName", "星河科技");
        given.put("companyAddress", "科技园一路1号");
        given.put("companyPhone", "075512345678");
        given.put("job", "2");
        given.put("profession", "6");
        given.put("childProfession", "21");
        given.put("relationship1", "父亲");
        given.put("urgentName1", "张大山");
        given.put("urgentPhone1", "13811112222");
        given.put("relationship2", "同事");
        given.put("urgentName2", "赵六");
        given.put("urgentPhone2", "13633334444");
        server().verifyUser(phone, given);
        return phone;
    }

    private SettingsMoreActivity openMore(String phone) throws Exception {
        openTab(signIn(phone, PASSWORD), "setting").findViewById(R.id.relativeLayout_mine_more1).performClick();
        return start(SettingsMoreActivity.class, nextStarted());
    }

    private BankCardInfoActivity openCardInfo(SettingsMoreActivity more) {
        more.findViewById(R.id.re_more_bank_details).performClick();
        BankCardInfoActivity info = start(BankCardInfoActivity.class, nextStarted());
        waitFor("the card", () -> text(info, R.id.textview_bank_card).length() > 0);
        return info;
    }

    /** Picks an entry of the app's list dialog. */
    private void pickFromDialog(String item) {
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_bank);
        int position = indexOf(options, item);
        options.performItemClick(null, position, position);
    }

    /** The first wheel of the option picker on screen. */
    private NumberPicker wheel() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
    }

    /** Turns the option picker's wheel to the item and confirms. */
    private void pick(String item) {
        NumberPicker wheel = wheel();
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确定").performClick();
        idle();
    }

    /** The phone-book screen the app opened for a result: the user taps a person there, the app gets the answer. */
    private void pickFromPhoneBook(Activity caller, String name) {
        Intent pickIntent = nextStarted();
        ContactsMobileActivity book = start(ContactsMobileActivity.class, pickIntent);
        ListView people = (ListView) book.findViewById(R.id.listView);
        waitFor("the phone book", () -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        int position = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if (find(row, TextView.class, name) != null) {
                position = i;
            }
        }
        people.performItemClick(null, position, position);
        shadowOf(caller).receiveResult(pickIntent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
    }

    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    /** The first view of the type (with this text, if given) in the tree, or null. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String value(Activity screen, int id) {
        return ((TextInputView) screen.findViewById(id)).getValueText();
    }

    private static EditText valueField(Activity screen, int id) {
        return (EditText) screen.findViewById(id).findViewById(R.id.et_edit);
    }

    private static void type(Activity screen, int id, String text) {
        valueField(screen, id).setText(text);
    }
}
