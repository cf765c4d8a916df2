// Part of the backend stand-in (StubServer): the two extra verification steps the log-in answer's switches open.
// Zhima credit: the authorize page (ZhiMaActivity's WebView, which the page answers through its "zhima" bridge) and
// the zmxy SDK's signed params and result (credit/sdk/DemoPresenterImpl); HaiXiang: the card details and order that
// HaiXiangCheckActivity hands to the HX pay SDK, and the bind result it reports back.
package com.valvivik.stub.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class CreditAuthApi {

    /** The platform's merchant number at the HX pay gateway (oid_plat). */
    static final String OID_PLAT = "201811300001";

    /** The banks whose cards the HX depository account takes (the app's own tip lists them). */
    private static final List<String> HX_BANKS = Arrays.asList("中国建设银行", "中国农业银行", "中国工商银行", "交通银行",
            "中国银行", "广发银行", "平安银行", "中国光大银行", "北京银行", "上海银行");

    /** A HaiXiang bind order, and the result the app reported for it (type "2" bound, "3" failed). */
    static final class HxOrder {
        final long userId;
        final String noOrder;
        String type;
        String code;
        String message;

        HxOrder(long userId, String noOrder) {
            this.userId = userId;
            this.noOrder = noOrder;
        }
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Key the Zhima params are signed with. */
    private final byte[] signKey = new byte[32];
    /** Authorize-page tickets and the user each was made for. */
    private final Map<String, Store.User> tickets = new HashMap<>();
    /** zmxy params handed out, with their user. */
    private final Map<String, Long> zhimaParams = new HashMap<>();
    final List<String> businessNos = new ArrayList<>();
    final Map<String, HxOrder> hxOrders = new LinkedHashMap<>();
    private int seq;

    CreditAuthApi(Store store) {
        this.store = store;
        random.nextBytes(signKey);
    }

    void install(Routes routes) {
        routes.session("/api/zhima/getAuthorizeUrl", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (r.user.idcard == null) {
                    return Reply.fail("请先完成身份认证");
                }
                String ticket = token();
                tickets.put(ticket, r.user);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", r.baseUrl() + "/zhima/authorize?ticket=" + ticket);
                return Reply.ok("获取授权页成功", data);
            }
        });
        routes.raw("/zhima/authorize", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = tickets.get(r.get("ticket"));
                if (user == null) {
                    return Reply.status(404, "授权已失效");
                }
                return page("芝麻信用授权", "<h1>芝麻信用授权</h1><p>" + mask(user.name) + "（" + mask(user.idcard)
                        + "）授权本平台查询您的芝麻信用评分</p><form method=\"post\" action=\"/zhima/authorize/confirm\">"
                        + "<input type=\"hidden\" name=\"ticket\" value=\"" + r.get("ticket") + "\">"
                        + "<button type=\"submit\">同意授权</button></form>");
            }
        });
        routes.raw("/zhima/authorize/confirm", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = tickets.get(r.get("ticket"));
                if (user == null) {
                    return Reply.status(404, "授权已失效");
                }
                tickets.remove(r.get("ticket"));
                user.zhimaState = "1";
                String businessNo = "ZM" + now() + (++seq);
                businessNos.add(businessNo);
                return page("授权成功", "<h1>授权成功</h1><script>zhima.confimZhimaAuth('" + businessNo + "');</script>");
            }
        });
        routes.session("/api/zhima/getZhimaParams", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (r.user.idcard == null) {
                    return Reply.fail("请先完成身份认证");
                }
                String params = Base64.getEncoder().encodeToString(("transaction_id=" + now() + (++seq) + "&name="
                        + r.user.name + "&cert_no=" + r.user.idcard + "&cert_type=IDENTITY_CARD")
                        .getBytes(StandardCharsets.UTF_8));
                zhimaParams.put(params, r.user.id);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("params", params);
                data.put("sign", sign(params));
                return Reply.ok("获取参数成功", data);
            }
        });
        // The SDK hands back the params it authorized; they must be ones handed to this user.
        routes.session("/api/zhima/getScore", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Long userId = zhimaParams.remove(r.get("params"));
                if (userId == null || userId != r.user.id) {
                    return Reply.fail("授权参数无效");
                }
                r.user.zhimaState = "1";
                return Reply.ok("芝麻信用授权成功", null);
            }
        });
        routes.session("/haixiang/getAuthenticationInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.Card card = store.attest.cards.get(r.user.id);
                if (r.user.idcard == null || card == null) {
                    return Reply.fail("请先完成身份认证和银行卡绑定");
                }
                String dtOrder = now();
                HxOrder order = new HxOrder(r.user.id, "HX" + dtOrder + (++seq));
                hxOrders.put(order.noOrder, order);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isSupportHx", HX_BANKS.contains(card.deposit) ? "1" : "0");
                data.put("name", r.user.name);
                data.put("id_no", r.user.idcard);
                data.put("card_no", card.bankCard);
                data.put("user_id", String.valueOf(r.user.id));
                data.put("dt_order", dtOrder);
                data.put("no_order", order.noOrder);
                data.put("notify_url", r.baseUrl() + "/haixiang/notify");
                data.put("oid_plat", OID_PLAT);
                return Reply.ok(data);
            }
        });
        // The agreement the HaiXiang check links to (Constants.BANK_AGREEMENT_URL).
        routes.raw("/webview/bankAgreement", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return page("北京银行网络交易资金账户服务三方协议", "<h1>北京银行网络交易资金账户服务三方协议</h1><p>用户、平台与"
                        + "北京银行就网络交易资金账户的开立、绑卡、充值、还款及资金存管的约定（平台商户号 " + OID_PLAT + "）。</p>");
            }
        });
        routes.session("/haixiang/hxBindCardNitice", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                HxOrder order = hxOrders.get(r.get("orderNum"));
                if (order == null || order.userId != r.user.id) {
                    return Reply.fail("订单不存在");
                }
                order.type = r.get("type");
                order.code = r.get("code");
                order.message = r.get("message");
                Map<String, Object> data = new LinkedHashMap<>();
                if ("2".equals(order.type)) {
                    r.user.haixiangState = "1";
                    data.put("status", "0");
                    return Reply.ok("海象认证成功", data);
                }
                if ("3".equals(order.type)) {
                    r.user.haixiangState = "3";
                    data.put("status", "2");
                    return Reply.ok("海象认证未通过（" + order.message + "），请重新认证", data);
                }
                return Reply.fail("未知的通知类型");
            }
        });
    }

    private String token() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String sign(String params) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Name or ID number with its middle hidden, as the page shows it. */
    private static String mask(String s) {
        if (s == null || s.length() < 2) {
            return "*";
        }
        return s.charAt(0) + "****" + s.charAt(s.length() - 1);
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
