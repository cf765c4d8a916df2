// Part of the backend stand-in (StubServer): the endpoints of the older screens nothing in the current navigation
// starts: the quick-pay card binding and payment chain (check, bind, bindVerify, getDynNum, quickPay) and the separate
// contact and job steps (saveEmergencyContactNew, saveJobInfo), the credit-report fee (creditFee) and the Alipay
// transfer page (repayByZfb, whose repay.offlineZfb() opens the voucher screen -> /repay/offlineRepay type 1); the
// card payment page (reapal/pay, whose result page calls repayRb.closeActivity()) and the LianLian card binding page
// (pay/bind, whose result page calls webview.cancel()).
package com.valvivik.stub.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LegacyApi {

    private static final String SMS_QUICK_BIND = "quickBind";
    private static final String SMS_QUICK_PAY = "quickPay";

    /** The Alipay account offline transfers go to, shown on the repayByZfb page. */
    static final String OFFLINE_ZFB_ACCOUNT = "repay@example.com";
    static final String OFFLINE_ZFB_NAME = RepayApi.OFFLINE_ACCOUNT_NAME;

    private final Store store;
    /** Cards (userId|bankCard) signed for quick pay. */
    final Set<String> quickPayCards = new HashSet<>();
    /** bindToken -> userId|bankCard|phoneNo of a binding waiting for its SMS code. */
    private final Map<String, String[]> pendingBinds = new HashMap<>();
    /** dynNumToken -> userId|bankCard|repayId|phoneNo of a payment waiting for its SMS code. */
    private final Map<String, String[]> pendingPays = new HashMap<>();

    LegacyApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        routes.session("/user/checkUserBankCardQuickPay", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                // "0": the card still has to be bound for quick pay; "1": it is.
                return Reply.ok(quickPayCards.contains(r.user.id + "|" + r.get("bankCard")) ? "1" : "0");
            }
        });
        routes.session("/payment/bind", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                if (user.idcard == null || !r.get("cardHolderName").equals(user.name)
                        || !r.get("cardHolderId").equalsIgnoreCase(user.idcard)) {
                    return Reply.fail("持卡人姓名或身份证号与实名信息不一致");
                }
                String bankCard = r.get("bankCard");
                if (!bankCard.matches("\\d{16,19}")) {
                    return Reply.fail("银行卡号有误");
                }
                String phone = r.get("phoneNo");
                String token = store.randomDigits(16);
                pendingBinds.put(token, new String[]{String.valueOf(user.id), bankCard, phone});
                store.sendSms(phone, SMS_QUICK_BIND);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("bindToken", token);
                data.put("storableCardNo", bankCard.substring(0, 6) + bankCard.substring(bankCard.length() - 4));
                data.put("externalRefNumber", store.randomDigits(12));
                return Reply.ok("验证码已发送", data);
            }
        });
        routes.session("/payment/bindVerify", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String[] bind = pendingBinds.get(r.get("bindToken"));
                if (bind == null || !bind[0].equals(String.valueOf(r.user.id)) || !bind[1].equals(r.get("bankCard"))) {
                    return Reply.fail("请先获取短信验证码");
                }
                if (!store.takeSms(bind[2], SMS_QUICK_BIND, r.get("validCode"))) {
                    return Reply.fail("短信验证码错误");
                }
                pendingBinds.remove(r.get("bindToken"));
                quickPayCards.add(bind[0] + "|" + bind[1]);
                return Reply.ok("绑卡成功", null);
            }
        });
        routes.session("/payment/getDynNum", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                String bankCard = r.get("bankCard");
                if (!quickPayCards.contains(user.id + "|" + bankCard)) {
                    return Reply.fail("请先绑定快捷支付银行卡");
                }
                // the bank is asked to take the amount the request names: it has to be what the bill is due
                for (Store.Bill bill : store.bills()) {
                    if (String.valueOf(bill.id).equals(r.get("repayId")) && bill.userId == user.id
                            && Math.abs(bill.amount - Double.parseDouble(r.get("amount"))) >= 0.005) {
                        return Reply.fail("还款金额与账单不符");
                    }
                }
                AttestStore.Card card = store.attest.cards.get(user.id);
                String phone = card != null && bankCard.equals(card.bankCard) ? card.phoneNo : user.phone;
                String token = store.randomDigits(16);
                pendingPays.put(token, new String[]{String.valueOf(user.id), bankCard, r.get("repayId"), phone});
                store.sendSms(phone, SMS_QUICK_PAY);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("bankCard", bankCard);
                data.put("dynNumToken", token);
                return Reply.ok("验证码已发送", data);
            }
        });
        routes.session("/payment/quickPay", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String[] pay = pendingPays.get(r.get("dynNumToken"));
                if (pay == null || !pay[0].equals(String.valueOf(r.user.id)) || !pay[1].equals(r.get("bankCard"))) {
                    return Reply.fail("请先获取短信验证码");
                }
                if (!store.takeSms(pay[3], SMS_QUICK_PAY, r.get("validCode"))) {
                    return Reply.fail("短信验证码错误");
                }
                pendingPays.remove(r.get("dynNumToken"));
                for (Store.Bill bill : store.bills()) {
                    if (String.valueOf(bill.id).equals(pay[2]) && bill.userId == r.user.id && "0".equals(bill.state)) {
                        bill.state = "1";
                        return Reply.ok("还款成功", null);
                    }
                }
                return Reply.fail("该笔借款无需还款");
            }
        });
        routes.session("/creditCard/creditFee", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                // The list fee, and what this user pays now (less with a live membership card).
                Members.Card card = store.members.liveCard(r.user);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cardId", card == null ? "" : card.product.id);
                data.put("creditTotalFee", String.format(java.util.Locale.ROOT, "%.2f", Members.CREDIT_FEE));
                data.put("creditPaymoney", String.format(java.util.Locale.ROOT, "%.2f", store.members.creditFee(r.user)));
                return Reply.ok(data);
            }
        });
        routes.raw("/webview/repayByZfb", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return repayByZfbPage(r);
            }
        });
        routes.session("/user/saveEmergencyContactNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                for (String name : new String[]{"relationship1", "urgentName1", "urgentPhone1", "relationship2",
                        "urgentName2", "urgentPhone2"}) {
                    if (r.get(name).isEmpty()) {
                        return Reply.fail("请完善紧急联系人");
                    }
                }
                List<AttestStore.Contact> contacts = store.attest.contacts(r.user.id);
                contacts.clear();
                contacts.add(new AttestStore.Contact(r.get("relationship1"), r.get("urgentName1"), r.get("urgentPhone1")));
                contacts.add(new AttestStore.Contact(r.get("relationship2"), r.get("urgentName2"), r.get("urgentPhone2")));
                profile(r.user).marriage = r.get("marriage");
                r.user.contactState = "1";
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userInfo", store.attest.userInfo(r.user));
                return Reply.ok("保存成功", data);
            }
        });
        routes.session("/user/saveJobInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (r.get("companyName").isEmpty()) {
                    return Reply.fail("请完善工作信息");
                }
                AttestStore.Job job = AttestStore.Job.from(r);
                store.attest.jobs.put(r.user.id, job);
                AttestStore.Profile profile = profile(r.user);
                profile.children = r.get("children");
                profile.qq = r.get("qq");
                profile.email = r.get("email");
                r.user.jobState = "1";
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", r.user.view());
                data.put("userInfo", store.attest.userInfo(r.user));
                data.put("userJob", AttestStore.jobView(r.user.id, job));
                return Reply.ok("保存成功", data);
            }
        });
        installPayPages(routes);
    }

    private void installPayPages(Routes routes) {
        routes.raw("/reapal/pay", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = pageUser(r);
                if (user == null) {
                    return htmlPage("支付", "<p>登录已失效，请重新登录</p>");
                }
                for (Store.Bill bill : store.bills()) {
                    if (String.valueOf(bill.id).equals(r.get("repayId")) && bill.userId == user.id) {
                        return htmlPage("支付", "<h1>银行卡支付</h1><p>还款金额 " + bill.amount + " 元</p>"
                                + form("/reapal/pay/result", r, "repayId", "确认支付"));
                    }
                }
                return htmlPage("支付", "<p>还款记录不存在</p>");
            }
        });
        routes.raw("/reapal/pay/result", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = pageUser(r);
                String bankCard = r.get("bankCard");
                for (Store.Bill bill : store.bills()) {
                    if (user != null && String.valueOf(bill.id).equals(r.get("repayId")) && bill.userId == user.id
                            && "0".equals(bill.state) && bankCard.matches("\\d{16,19}")) {
                        bill.state = "1";
                        return htmlPage("支付结果", "<p>支付成功</p><p><a href=\"javascript:void(0)\" "
                                + "onclick=\"repayRb.closeActivity()\">完成</a></p>");
                    }
                }
                return htmlPage("支付结果", "<p>支付失败</p>");
            }
        });
        routes.raw("/pay/bind", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return htmlPage("绑卡", pageUser(r) == null ? "<p>登录已失效，请重新登录</p>"
                        : "<h1>绑定银行卡</h1>" + form("/pay/bind/result", r, null, "确认绑定"));
            }
        });
        routes.raw("/pay/bind/result", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = pageUser(r);
                String bankCard = r.get("bankCard");
                if (user == null || !bankCard.matches("\\d{16,19}")) {
                    return htmlPage("绑卡结果", "<p>绑卡失败</p>");
                }
                // The bound card is signed for quick pay, as /payment/bindVerify signs it.
                quickPayCards.add(user.id + "|" + bankCard);
                return htmlPage("绑卡结果", "<p>绑卡成功</p><p><a href=\"javascript:void(0)\" "
                        + "onclick=\"webview.cancel()\">完成</a></p>");
            }
        });
    }

    /** The page's user, named by the userId and token it was opened with. */
    private Store.User pageUser(Request r) {
        Store.User user = store.userByToken(r.get("token"));
        return user != null && String.valueOf(user.id).equals(r.get("userId")) ? user : null;
    }

    /** A form posting the session (and the named param) with the card number, filled with the card on file. */
    private String form(String action, Request r, String param, String button) {
        AttestStore.Card card = store.attest.cards.get(pageUser(r).id);
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + action + "\">");
        for (String name : new String[]{"userId", "token", param}) {
            if (name != null) {
                form.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(esc(r.get(name))).append("\">");
            }
        }
        return form.append("<p>银行卡号 <input name=\"bankCard\" value=\"").append(card == null ? "" : card.bankCard)
                .append("\"></p><p><button type=\"submit\">").append(button).append("</button></p></form>").toString();
    }

    private static Reply htmlPage(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private AttestStore.Profile profile(Store.User user) {
        AttestStore.Profile profile = store.attest.profiles.get(user.id);
        if (profile == null) {
            profile = new AttestStore.Profile();
            store.attest.profiles.put(user.id, profile);
        }
        return profile;
    }

    private Reply repayByZfbPage(Request r) {
        String body;
        if (pageUser(r) == null) {
            body = "<p>登录已失效，请重新登录</p>";
        } else {
            body = "<h1>支付宝转账还款</h1><p>请向以下支付宝账户转账 " + esc(r.get("repayAmount")) + " 元：</p><p>账户："
                    + OFFLINE_ZFB_ACCOUNT + "</p><p>户名：" + OFFLINE_ZFB_NAME + "</p><p>转账后请上传转账凭证。</p>"
                    + "<p><a href=\"javascript:void(0)\" onclick=\"repay.offlineZfb()\">我已转账，上传凭证</a></p>";
        }
        return htmlPage("线下还款", body);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
