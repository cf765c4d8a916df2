package com.valvivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.galsavan.helper.CreditCardDaoHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvivik.AppTestCase;
import com.valvivik.R;
import com.valvivik.entity.VipCard;
import com.valvivik.manager.pay.PaymentManager;
import com.valvivik.utils.ProcessAuthUtil;
import com.valvivik.utils.Constants;
import com.valvivik.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Membership: buying a VIP card (Mine tab), member credit (home page), returning a card and refunds (settings). */
public class MembershipTest extends AppTestCase {

    @Test
    public void aVerifiedUserBuysACardThroughYeePayAndTheMineTabShowsIt() throws Exception {
        String phone = "13800000100";
        MainActivity main = signInVerified(phone);
        VipCardActivity vipCard = openVipCard(main);

        waitFor("the pay channels", () -> ReflectionHelpers.getField(vipCard, "payWayStates") != null);
        vipCard.findViewById(R.id.btn_sure_vip_card).performClick();
        chooseChannel("10");
        YeePayCompActivity result = payByYeePay(phone);
        waitFor("the result", () -> "支付成功".equals(((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString()));
        assertEquals("月卡", server().memberCard(phone).get("cardName"));

        returnTo(main);
        String expiry = (String) server().memberCard(phone).get("naturalFailureTime");
        waitFor("the card in the account", () -> CreditCardDaoHelper.getInstance().getCard() != null);
        assertEquals("会员卡将于" + expiry + "到期自然失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCreditIsBoughtFromTheHomePage() throws Exception {
        String phone = "13800000105";
        MainActivity main = signInVerified(phone);
        openTab(main, "index").findViewById(R.id.index_vipcards_bt).performClick();
        VipCreditActivity credit = startNext(VipCreditActivity.class);
        ListView cards = (ListView) credit.findViewById(R.id.lv_vip_credit);
        waitFor("the cards", () -> cards.getAdapter().getCount() == 3);
        waitFor("the pay channels", () -> ReflectionHelpers.getField(credit, "payWayStates") != null);
        cards.getAdapter().getView(1, null, cards).performClick();
        credit.findViewById(R.id.btn_sure_vip_credit).performClick();
        chooseChannel("10");

        YeePayCompActivity result = payByYeePay(phone);
        waitFor("the result", () -> "支付成功".equals(((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString()));
        result.findViewById(R.id.btn_pay_result).performClick();
        idle();
        assertTrue(credit.isFinishing());
        assertEquals("半年卡", server().memberCard(phone).get("cardName"));
        assertEquals(499.0, server().memberCard(phone).get("paid"));
    }

    @Test
    public void aVerifiedUserBuysACardThroughWeChatPayAndCannotBuyAnotherWhileItLasts() throws Exception {
        String phone = "13800000101";
        MainActivity main = signInVerified(phone);
        VipCardActivity vipCard = openVipCard(main);

        // The channel list offers no WeChat entry; the pay call is the one its "06" branch makes.
        pay(vipCard, "06", "1");
        String orderNo = waitFor("the request to WeChat", () -> weChatOrder(phone, 0));
        assertTrue(server().weChatPaid(orderNo));
        WXPayEntryActivity result = start(WXPayEntryActivity.class, weChatPayResponse(BaseResp.ErrCode.ERR_OK));
        waitFor("the card on the server", () -> server().memberCard(phone));
        assertEquals("月卡", server().memberCard(phone).get("cardName"));
        result.findViewById(R.id.button_sure).performClick();
        waitFor("the time record", () -> !server().logs("operatorTime").isEmpty());

        // Back on the Mine tab: the account now holds the card, and a second purchase is refused.
        Activity mine = returnTo(main);
        String expiry = (String) server().memberCard(phone).get("naturalFailureTime");
        waitFor("the card in the account", () -> CreditCardDaoHelper.getInstance().getCard() != null);
        assertEquals("会员卡将于" + expiry + "到期自然失效", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.relativeLayout_vip_card_message).performClick();
        assertEquals("您好，您当前会员卡未过期，请过期后再次购买。谢谢！", dialogText(R.id.message));
        Dialog minesRefusal = ShadowDialog.getLatestDialog();
        pay(vipCard, "06", "2");
        // pay() shows the loading dialog first; the refusal is the next dialog with a message
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != minesRefusal
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("您好，您当前会员卡未过期，请过期后再次购买。谢谢！", dialogText(R.id.message));
        assertEquals(1, server().memberOrders(phone).size());
    }

    @Test
    public void anAlipayPaymentStaysUnpaidAndAWeChatAnswerWithoutThePaymentGivesNoCard() throws Exception {
        String phone = "13800000102";
        MainActivity main = signInVerified(phone);
        VipCardActivity vipCard = openVipCard(main);

        pay(vipCard, "07", "3");
        waitFor("the Alipay answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && dialogText(R.id.message).equals("购买失败，请稍后重试！"));
        assertEquals("2", server().memberOrders(phone).get(0).get("state"));
        assertNull(server().memberCard(phone));

        // WeChat answers "paid" but never told the backend it took the money.
        pay(vipCard, "06", "3");
        waitFor("the request to WeChat", () -> weChatOrder(phone, 1));
        start(WXPayEntryActivity.class, weChatPayResponse(BaseResp.ErrCode.ERR_OK));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the account read again", () -> !loading.isShowing());
        assertEquals("2", server().memberOrders(phone).get(1).get("state"));
        assertNull(server().memberCard(phone));
    }

    @Test
    public void anAlipaySdkAnswerOfPaidOpensTheSuccessScreen() throws Exception {
        String phone = "13800000106";
        MainActivity main = signInVerified(phone);
        VipCardActivity vipCard = openVipCard(main);
        PayTask.paidForTests = true;
        try {
            pay(vipCard, "07", "2");
            VipCardPayScuessfulActivity success = startNext(VipCardPayScuessfulActivity.class);
            String orderNo = (String) server().memberOrders(phone).get(0).get("orderNo");
            assertEquals("订单号：" + orderNo, ((TextView) success.findViewById(R.id.tv_out_trade_no)).getText().toString());
            assertTrue(vipCard.isFinishing());
        } finally {
            PayTask.paidForTests = false;
        }
    }

    @Test
    public void aCardIsReturnedFromTheSettingsPage() throws Exception {
        String phone = "13800000103";
        server().addUser(phone, "abc123");
        server().addMemberCard(phone, "2");
        MainActivity main = signIn(phone, "abc123");
        // the automatic log-in stores the card it is answered with
        List<VipCard> stored = VipCard.listAll(VipCard.class);
        assertEquals(1, stored.size());
        assertEquals(server().memberCard(phone).get("naturalFailureTime"), stored.get(0).getEndTimeStr());
        assertEquals(499.0, stored.get(0).getTransMoney(), 0.001);
        SettingsMoreActivity settings = openSettings(main);

        settings.findViewById(R.id.re_bankcard).performClick();
        ReturnCardActivity returnCard = startNext(ReturnCardActivity.class);
        assertEquals("半年卡", ((TextView) returnCard.findViewById(R.id.tv_card_type)).getText().toString());
        returnCard.findViewById(R.id.tv_sure_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog) != null);
        assertEquals("退卡申请已提交，退款499.00元将在审核后退回", dialogText(R.id.tv_content_dialog));

        assertNull(server().memberCard(phone));
        assertEquals("card", server().refunds(phone).get(0).get("kind"));
        assertEquals(499.0, server().refunds(phone).get(0).get("amount"));
        settings.findViewById(R.id.re_bankcard).performClick();
        waitFor("the refusal", () -> "您当前没有可退的会员卡".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefundOfCardAndFeeIsAppliedFor() throws Exception {
        String phone = "13800000104";
        MainActivity main = signIn(phone, "abc123");
        server().addMemberCard(phone, "3");
        SettingsMoreActivity settings = openSettings(main);

        settings.findViewById(R.id.re_rerurnCredit).performClick();
        ReturnCreditFeeActivity refund = startNext(ReturnCreditFeeActivity.class);
        assertEquals("可退金额：899", ((TextView) refund.findViewById(R.id.tv_repay_money)).getText().toString());
        refund.findViewById(R.id.btn_sure_credit_return).performClick();
        waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog) != null);
        assertEquals("退费申请已提交，899.00元将在审核后退回", dialogText(R.id.tv_content_dialog));

        assertNull(server().memberCard(phone));
        assertEquals("cardAndFee", server().refunds(phone).get(0).get("kind"));
        settings.findViewById(R.id.re_rerurnCredit).performClick();
        waitFor("the refusal", () -> "您当前没有可退的费用".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** A user who went through the verification steps earlier. */
    private MainActivity signInVerified(String phone) throws Exception {
        server().addUser(phone, "abc123");
        Map<String, String> given = new HashMap<>();
        given.put("name", "张三");
        given.put("idcard", "110101199003071234");
        given.put("bankCard", "6222020200112233445");
        given.put("mobile", phone);
        server().verifyUser(phone, given);
        return signIn(phone, "abc123");
    }

    /** Mine tab, once it has loaded the account, then its VIP card row. */
    private VipCardActivity openVipCard(MainActivity main) {
        Object signedIn = Constants.CURRENT_USER;
        Activity mine = openTab(main, "setting");
        // the Mine tab saves the account it loads as the current user; the states before that are an earlier test's
        waitFor("the account", () -> Constants.CURRENT_USER != signedIn && ProcessAuthUtil.isAllAuthenticated());
        mine.findViewById(R.id.relativeLayout_vip_card_message).performClick();
        return startNext(VipCardActivity.class);
    }

    private SettingsMoreActivity openSettings(MainActivity main) {
        openTab(main, "setting").findViewById(R.id.relativeLayout_mine_more1).performClick();
        return startNext(SettingsMoreActivity.class);
    }

    /** The YeePay screen the channel opened: card and phone, the SMS code the phone gets, then the result screen. */
    private YeePayCompActivity payByYeePay(String phone) {
        YeePayActivity yeePay = startNext(YeePayActivity.class);
        ((EditText) yeePay.findViewById(R.id.et_bankcard_num)).setText("6222020200112233445");
        ((EditText) yeePay.findViewById(R.id.et_bank_phone)).setText(phone);
        yeePay.findViewById(R.id.btn_code_sure).performClick();
        waitFor("the countdown", () -> !yeePay.findViewById(R.id.btn_code_sure).isClickable());
        ((EditText) yeePay.findViewById(R.id.et_bank_code)).setText(server().lastSmsCode(phone));
        yeePay.findViewById(R.id.btn_sure).performClick();
        return startNext(YeePayCompActivity.class);
    }

    /** What VipCardActivity's channel listener does for payType with the checked card. */
    private void pay(VipCardActivity vipCard, String payType, String cardId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + Constants.CURRENT_USER.getId());
        params.put("token", Constants.CURRENT_USER.getToken());
        params.put("cardId", cardId);
        params.put("payType", payType);
        params.put("startTime", "" + System.currentTimeMillis());
        params.put("endTime", "" + System.currentTimeMillis());
        vipCard.showLoadingDialog();
        PaymentManager.getInstance().startPay(vipCard, params, PaymentManager.TYPE_BUY_CARD);
    }

    /** WeChat's answer to the app's pay request, sent back through the SDK's message channel as WeChat sends it. */
    private Intent weChatPayResponse(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + "YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        return nextStarted();
    }

    /** The user comes back to the main screen: its activity group pauses and resumes the tab shown. */
    private Activity returnTo(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        return main.getLocalActivityManager().getActivity("setting");
    }

    /** The next screen the app started, which must be a type. */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static String dialogText(int id) {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** The number of the user's index-th member order once the app has handed it to WeChat, else null. */
    private String weChatOrder(String phone, int index) {
        List<Map<String, Object>> orders = server().memberOrders(phone);
        String orderNo = orders.size() > index ? (String) orders.get(index).get("orderNo") : null;
        return orderNo != null && orderNo.equals(PaymentManager.lastOutTradeNo) ? orderNo : null;
    }
}
