// Part of the backend stand-in (StubServer): membership endpoints (/creditCard/*, /member/*): the card products,
// member pay orders for WeChat Pay ("06"), Alipay ("07" SDK, "09" URL scheme) and the aggregated "Juhe" page
// ("11"), the pay notice after WeChat returns, card return and refunds. State lives in store.members.
// (/member/saveUserOperatorTime, also sent by WXPayEntryActivity, is MessageApi's.)
package com.valvivik.stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class MemberApi {

    /** The backend's merchant accounts with the pay services (stand-in values). */
    static final String WECHAT_APP_ID = "wx5f2c1e0d9b8a7c63";
    static final String WECHAT_MCH_ID = "1900000109";
    private static final String WECHAT_API_KEY = "f3b1c0e2d4a5968778695a4b3c2d1e0f";
    static final String ALIPAY_APP_ID = "2021000000000001";

    private final Members members;
    private KeyPair alipayKey;

    MemberApi(Store store) {
        this.members = store.members;
    }

    void install(Routes routes) {
        routes.session("/creditCard/cardDetail", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Members.Product p : members.products) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", Integer.parseInt(p.id));
                    m.put("cardName", p.name);
                    m.put("cardCash", Members.money(p.price));
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cardInfoList", list);
                return Reply.ok(data);
            }
        });
        routes.session("/creditCard/creditCardDetail", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Members.Product p : members.products) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", p.id);
                    m.put("cardCash", Members.money(p.price));
                    m.put("currentPrice", Members.money(p.price));
                    m.put("creditFee", Members.money(p.creditFee));
                    m.put("check", false);
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cardList", list);
                return Reply.ok(data);
            }
        });
        routes.session("/creditCard/getOrderBuyCard", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                String refusal = members.buyCardRefusal(r.user, r.get("cardId"));
                if (refusal != null) {
                    return Reply.fail(refusal);
                }
                Members.Product product = members.product(r.get("cardId"));
                return order(r, "2", product.id, product.price, "会员卡-" + product.name);
            }
        });
        routes.session("/creditCard/getOrderBuyCreditFee", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                return order(r, "3", "", members.creditFee(r.user), "征信报告费");
            }
        });
        routes.session("/member/paymentNotice", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Members.Order order = members.orders.get(r.get("orderId"));
                if (order == null || order.userId != r.user.id) {
                    return Reply.fail("订单不存在");
                }
                if (!"1".equals(order.state)) {
                    return Reply.fail("订单未支付");
                }
                members.apply(r.user, order);
                return Reply.ok("支付成功", null);
            }
        });
        routes.session("/creditCard/refundCardReason", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Members.Card card = members.liveCard(r.user);
                if (card == null) {
                    return Reply.fail("您当前没有可退的会员卡");
                }
                Map<String, Object> view = new LinkedHashMap<>();
                view.put("cardName", card.product.name);
                view.put("cardCash", Members.money(card.paid));
                view.put("naturalFailureTime", Members.day(card.endAt));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("card", view);
                return Reply.ok(data);
            }
        });
        routes.session("/creditCard/refundCardApply", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Members.Card card = members.liveCard(r.user);
                if (card == null) {
                    return Reply.fail("您当前没有可退的会员卡");
                }
                card.state = "2";
                members.addRefund(r.user, "card", card.paid);
                return Reply.ok("退卡申请已提交，退款" + Members.money(card.paid) + "元将在审核后退回", null);
            }
        });
        routes.session("/creditCard/cardAndFeeRefundReason", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                double amount = cardAndFees(r.user);
                if (amount <= 0) {
                    return Reply.fail("您当前没有可退的费用");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("amount", Members.money(amount));
                return Reply.ok(data);
            }
        });
        routes.session("/creditCard/cardAndFeeRefundApply", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                double amount = cardAndFees(r.user);
                if (amount <= 0) {
                    return Reply.fail("您当前没有可退的费用");
                }
                Members.Card card = members.liveCard(r.user);
                if (card != null) {
                    card.state = "2";
                }
                members.refundFees(r.user);
                members.addRefund(r.user, "cardAndFee", amount);
                return Reply.ok("退费申请已提交，" + Members.money(amount) + "元将在审核后退回", null);
            }
        });
        routes.session("/creditCard/refundCreditFee", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                double amount = members.refundableFees(r.user);
                if (amount <= 0) {
                    return Reply.fail("您当前没有可退的征信报告费");
                }
                members.refundFees(r.user);
                members.addRefund(r.user, "fee", amount);
                return Reply.ok("退费申请已提交，" + Members.money(amount) + "元将在审核后退回", null);
            }
        });
        // The aggregated pay page a "11" order points at: it hands the order to the Alipay app.
        routes.rawPrefix("/juhe/pay/", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                Members.Order order = members.orders.get(r.path.substring("/juhe/pay/".length()));
                if (order == null || !"11".equals(order.payType)) {
                    return Reply.status(404, "no order");
                }
                String scheme = "alipays://platformapi/startApp?appId=10000011&url="
                        + enc(alipayOrder(order, "会员服务"));
                String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + scheme + "\"></head></html>";
                return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The live card's price plus the credit fees paid, as one refund. */
    private double cardAndFees(Store.User user) {
        Members.Card card = members.liveCard(user);
        return (card == null ? 0 : card.paid) + members.refundableFees(user);
    }

    /** A member order for payType, answered in the form that pay service takes. */
    private Reply order(Request r, String transBusiness, String cardId, double amount, String subject) throws Exception {
        String payType = r.get("payType");
        if (!payType.equals("06") && !payType.equals("07") && !payType.equals("09") && !payType.equals("11")) {
            return Reply.fail("暂不支持该支付方式");
        }
        Members.Order order = members.newOrder(r.user, payType, transBusiness, cardId, amount);
        Map<String, Object> data = new LinkedHashMap<>();
        if (payType.equals("06")) {
            data.put("result", weChatOrder(order));
        } else if (payType.equals("11")) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("prepay_id", r.baseUrl() + "/juhe/pay/" + order.orderNo);
            data.put("result", result);
        } else {
            data.put("result", alipayOrder(order, subject));
        }
        return Reply.ok(data);
    }

    /** WeChat app-pay parameters, signed the WeChat way (MD5 of the sorted fields and the API key). */
    private Map<String, Object> weChatOrder(Members.Order order) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", WECHAT_APP_ID);
        fields.put("partnerid", WECHAT_MCH_ID);
        fields.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(WECHAT_API_KEY);
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appId", fields.get("appid"));
        m.put("partnerId", fields.get("partnerid"));
        m.put("prepayId", fields.get("prepayid"));
        m.put("nonceStr", fields.get("noncestr"));
        m.put("timeStamp", fields.get("timestamp"));
        m.put("packageValue", fields.get("package"));
        m.put("sign", sign.toString());
        m.put("outTradeNo", order.orderNo);
        return m;
    }

    /** The Alipay app-pay order string (alipay.trade.app.pay), RSA2-signed with the backend's key. */
    private String alipayOrder(Members.Order order, String subject) throws Exception {
        String biz = "{\"out_trade_no\":\"" + order.orderNo + "\",\"total_amount\":\"" + Members.money(order.amount)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> fields = new TreeMap<>();
        fields.put("app_id", ALIPAY_APP_ID);
        fields.put("biz_content", biz);
        fields.put("charset", "utf-8");
        fields.put("method", "alipay.trade.app.pay");
        fields.put("sign_type", "RSA2");
        fields.put("timestamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        fields.put("version", "1.0");
        StringBuilder text = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            query.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
        }
        if (alipayKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            alipayKey = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(alipayKey.getPrivate());
        signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
        return query.append("sign=").append(enc(Base64.getEncoder().encodeToString(signature.sign()))).toString();
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    // ---- for tests and the operator (StubServer) ----

    /** WeChat Pay's notice to the backend that it took the money for a "06" order; false if no such order waits. */
    boolean weChatPaid(String outTradeNo) {
        Members.Order order = members.orders.get(outTradeNo);
        if (order == null || !"06".equals(order.payType) || !"2".equals(order.state)) {
            return false;
        }
        order.state = "1";
        return true;
    }
}
