// Part of the backend stand-in (StubServer): repaying, computed from the Store's bills and RepayStore: the bill list,
// the pre-checks (unpaid credit fee, earlier term, order in progress), the channel switches, the Baofoo, KJT, YeePay
// and JD channels (a payment confirmed with the right SMS code applies its transBusiness: repay with its coupon,
// extension, VIP card, credit fee), offline transfer reports, extensions, coupons, and the repay pages with the
// JavaScript calls their screens answer (applyInfo.applyProtocol, repay.offlineBank, webview.cancel).
package com.valvivik.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RepayApi {

    /** The account offline transfers go to, shown on the repayByBank page. */
    static final String OFFLINE_ACCOUNT_NAME = "示例金融信息服务有限公司";
    static final String OFFLINE_ACCOUNT_NO = "6222 0000 1111 2222 333";
    static final String OFFLINE_ACCOUNT_BANK = "中国工商银行上海分行";

    /** Banks JD pay signs cards of (/jingdongPay/getJingdongBank). */
    static final String[][] JD_BANKS = {
            {"ICBC", "中国工商银行"}, {"CCB", "中国建设银行"}, {"ABC", "中国农业银行"}, {"BOC", "中国银行"}, {"CMB", "招商银行"}};

    private final Store store;
    final RepayStore repay;

    RepayApi(Store store) {
        this.store = store;
        this.repay = new RepayStore(store);
    }

    void install(Routes routes) {
        routes.session("/repay/listNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return listNew(r);
            }
        });
        routes.session("/repay/list", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return list(r);
            }
        });
        routes.session("/creditCard/queryNoPayCredit", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return queryNoPayCredit(r);
            }
        });
        routes.session("/repay/checkPreRepay", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return checkPreRepay(r);
            }
        });
        routes.anonymous("/basic/payOpenState", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return payOpenState();
            }
        });
        routes.session("/baofoo/prePay", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return baofooPrePay(r);
            }
        }));
        routes.session("/baofoo/confirmPay", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return baofooConfirmPay(r);
            }
        }));
        routes.session("/kjt/repayment", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                boundCard(r.user);
                repay.payNow(r.user, "14", "0", r.get("repayId"), r.get("couponId"));
                return Reply.ok("还款成功", null);
            }
        }));
        Routes.Handler yeepayCreateOrder = refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return yeepayCreateOrder(r);
            }
        });
        routes.session("/yeepay/createOrder", yeepayCreateOrder);
        routes.session("/creditCard/yeepayBuyCreditFeeForWithhold", yeepayCreateOrder);
        routes.session("/yeepay/smsResend", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                RepayStore.Order order = waitingOrder(r.user, r.get("requestno"));
                store.sendSms(order.phone, order.smsPurpose());
                return Reply.ok("验证码已发送", null);
            }
        }));
        routes.session("/yeepay/smsConf", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                RepayStore.Order order = waitingOrder(r.user, r.get("requestno"));
                checkSms(order, r.get("validatecode"));
                // The bank debits the card now; the result comes with the next order-state check.
                order.state = "2";
                return Reply.ok("支付请求已提交", null);
            }
        }));
        routes.session("/yeepay/checkOrderState", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                RepayStore.Order order = repay.order(r.user, r.get("requestno"));
                if ("2".equals(order.state)) {
                    repay.settle(order);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("orderState", "3".equals(order.state) ? "2" : order.state);
                return Reply.ok(data);
            }
        }));
        routes.session("/jingdongPay/findUserAlreadySingBank", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                RepayStore.JdCard card = repay.jdCards.get(r.user.id);
                Map<String, Object> data = null;
                if (card != null) {
                    data = new LinkedHashMap<>();
                    data.put("bankName", card.bankName);
                    data.put("bankCard", card.bankCard);
                }
                return Reply.ok(data);
            }
        });
        routes.session("/jingdongPay/getJingdongBank", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> banks = new ArrayList<>();
                for (String[] bank : JD_BANKS) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("bankCode", bank[0]);
                    m.put("bankName", bank[1]);
                    banks.add(m);
                }
                return Reply.ok(banks);
            }
        });
        routes.session("/jingdongPay/bindBankCard", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return jdBindBankCard(r);
            }
        }));
        routes.session("/jingdongPay/bindBankCardConfirm", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return r.params.containsKey("agreementNo") ? jdSignConfirm(r) : jdPay(r);
            }
        }));
        routes.session("/repay/offlineRepay", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return offlineRepay(r);
            }
        }));
        routes.session("/webview/extensionConfirm", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                return extensionConfirm(r);
            }
        }));
        routes.session("/webview/extensionDetail", refusing(new Action() {
            @Override
            public Reply run(Request r) throws RepayStore.Refused {
                Store.Bill bill = repay.bill(r.user, r.get("repayId"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (RepayStore.Extension e : repay.extensions(bill.id)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("extensionTotalAmount", RepayStore.money(e.fee));
                    m.put("extensionState", "展期成功");
                    m.put("extensionTime", RepayStore.day(e.newDueDate));
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("extensionList", list);
                return Reply.ok(data);
            }
        }));
        routes.session("/user/activity/userCouponList", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return userCouponList(r);
            }
        });
        routes.raw("/webview/getLoanInfoOfRepay", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return loanInfoOfRepayPage(r);
            }
        });
        routes.raw("/webview/repayByBank", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return repayByBankPage(r);
            }
        });
        routes.raw("/webview/repayApplyProtocol", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return repayProtocolPage(r);
            }
        });
    }

    // ---- bills ----

    private Reply listNew(Request r) {
        Store.User user = r.user;
        String state = r.get("state");
        List<Store.Bill> all = repay.bills(user);
        List<Map<String, Object>> list = new ArrayList<>();
        Store.Bill current = null;
        for (int i = 0; i < all.size(); i++) {
            Store.Bill bill = all.get(i);
            if (current == null && "0".equals(bill.state)) {
                current = bill;
            }
            if (state.isEmpty() || state.equals(bill.state)) {
                list.add(repayListBean(user, all, i));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", repay.coupons(user, "1").size());
        data.put("isCanExtension", current != null ? "1" : "0");
        data.put("isHaveExtension", current != null && !repay.extensions(current.id).isEmpty() ? "1" : "0");
        data.put("repayList", list);
        AttestStore.Card card = store.attest.cards.get(user.id);
        data.put("userBank", card == null ? null : card.view());
        return Reply.ok(data);
    }

    /** RepayDataInfo.RepayListBean of the i-th installment. */
    private Map<String, Object> repayListBean(Store.User user, List<Store.Bill> all, int i) {
        Store.Bill bill = all.get(i);
        double total = 0;
        for (Store.Bill b : all) {
            total += b.amount;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", bill.id);
        m.put("loanId", user.id);
        m.put("amount", (int) Math.round(total));
        m.put("term", all.size());
        m.put("terms", i + 1);
        m.put("principal", bill.amount);
        m.put("interest", 0);
        m.put("monthFee", 0);
        m.put("overdueFine", 0);
        m.put("repayTotal", bill.amount);
        m.put("overdue", RepayStore.days(bill));
        m.put("overdueStatus", RepayStore.overdue(bill) ? 0 : 1);
        m.put("promiseDate", RepayStore.day(bill.playDate));
        m.put("state", bill.state);
        m.put("isSupportHaixiang", "0");
        return m;
    }

    private Reply list(Request r) {
        Store.User user = r.user;
        String state = r.get("state");
        List<Store.Bill> all = repay.bills(user);
        List<Map<String, Object>> repays = new ArrayList<>();
        double amount = 0;
        double remain = 0;
        for (int i = 0; i < all.size(); i++) {
            Store.Bill bill = all.get(i);
            amount += bill.amount;
            if ("0".equals(bill.state)) {
                remain += bill.amount;
            }
            if (state.isEmpty() || state.equals(bill.state)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", bill.id);
                m.put("loanId", user.id);
                m.put("principal", bill.amount);
                m.put("repayTotal", bill.amount);
                m.put("overdue", RepayStore.overdue(bill) ? RepayStore.days(bill) : 0);
                m.put("state", bill.state);
                m.put("playDate", bill.playDate);
                m.put("terms", i + 1);
                repays.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("userId", user.id);
        data.put("amount", RepayStore.round(amount));
        data.put("term", all.size());
        data.put("repayAmount", RepayStore.round(amount));
        data.put("remainAmount", RepayStore.round(remain));
        data.put("repays", repays);
        return Reply.ok(data);
    }

    private Reply queryNoPayCredit(Request r) {
        Store.User user = r.user;
        Map<String, Object> data = new LinkedHashMap<>();
        if (!repay.owesCreditFee(user)) {
            data.put("state", "0");
            return Reply.ok(data);
        }
        double fee = store.members.creditFee(user);
        List<Store.Bill> all = repay.bills(user);
        double amount = 0;
        double unpaid = 0;
        for (Store.Bill bill : all) {
            amount += bill.amount;
            if ("0".equals(bill.state)) {
                unpaid += bill.amount;
            }
        }
        Map<String, Object> withHold = new LinkedHashMap<>();
        withHold.put("loanApplyAmount", RepayStore.money(amount));
        withHold.put("creditFee", RepayStore.money(fee));
        withHold.put("repaymentAmount", RepayStore.money(unpaid));
        withHold.put("term", String.valueOf(all.size()));
        withHold.put("repaymentType", "按期还本付息");
        data.put("state", "1");
        data.put("words", "您的借款尚有征信报告费" + RepayStore.money(fee) + "元未缴纳，请先缴纳。");
        data.put("withHold", withHold);
        return Reply.ok(data);
    }

    private Reply checkPreRepay(Request r) {
        Store.Bill bill;
        try {
            bill = repay.unpaidBill(r.user, r.get("repayId"));
        } catch (RepayStore.Refused e) {
            return Reply.fail(e.getMessage());
        }
        for (Store.Bill earlier : repay.bills(r.user)) {
            if (earlier == bill) {
                break;
            }
            if ("0".equals(earlier.state)) {
                return Reply.ok("0");
            }
        }
        return Reply.ok(repay.processing(bill) ? "2" : "1");
    }

    private Reply payOpenState() {
        Map<String, Object> openStates = new LinkedHashMap<>();
        for (String flag : new String[] {"lianlianPayStatus", "rongbaoPayStatus", "aliPayStatus", "wechatPageStatus",
                "juheAlipayStatus", "yeepayStatus", "baofooStatus", "yizhiStatus", "jingdongStatus", "kjtStatus"}) {
            openStates.put(flag, repay.open(flag));
        }
        Map<String, Object> extension = new LinkedHashMap<>();
        for (String flag : new String[] {"extensionYeepayPayStatus", "extensionBaofooPayStatus"}) {
            extension.put(flag, repay.open(flag));
        }
        Map<String, Object> member = new LinkedHashMap<>();
        for (String flag : new String[] {"memberLianlianPayStatus", "memberAliPayStatus", "memberWechatPayStatus",
                "memberYizhiPayStatus", "jingdongStatus", "memberYeepayPayStatus", "memberBaofooStatus",
                "memberJuheAlipayPayStatus"}) {
            member.put(flag, repay.open(flag));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openStates", openStates);
        data.put("extensionPayWayState", extension);
        data.put("memberPayWayStates", member);
        return Reply.ok(data);
    }

    // ---- Baofoo: prePay sends the SMS code, confirmPay takes it and pays from the bound card ----

    private Reply baofooPrePay(Request r) throws RepayStore.Refused {
        AttestStore.Card card = boundCard(r.user);
        RepayStore.Order order = repay.newOrder(r.user, "01", r.get("transBusiness"), r.get("repayId"),
                r.get("couponId"), r.get("cardId"), r.user.phone);
        order.bankCard = card.bankCard;
        store.sendSms(order.phone, order.smsPurpose());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transNo", order.no);
        data.put("businessNo", "B" + store.randomDigits(12));
        data.put("transChannel", "01");
        data.put("transType", "10");
        data.put("additionalInfo", "");
        data.put("realRepayMoney", RepayStore.money(order.amount));
        data.put("bankCardId", card.bankCard);
        data.put("bankCardName", card.deposit);
        return Reply.ok("验证码已发送", data);
    }

    private Reply baofooConfirmPay(Request r) throws RepayStore.Refused {
        RepayStore.Order order = waitingOrder(r.user, r.get("transNo"));
        checkSms(order, r.get("smsCode"));
        repay.settle(order);
        if (!"1".equals(order.state)) {
            throw new RepayStore.Refused("支付失败");
        }
        return Reply.ok("支付成功", null);
    }

    // ---- YeePay: an order per card and phone typed, the SMS code, then the bank's result ----

    private Reply yeepayCreateOrder(Request r) throws RepayStore.Refused {
        String bankCard = r.get("bankCardId");
        String phone = r.get("phone");
        if (!bankCard.matches("\\d{16,19}")) {
            throw new RepayStore.Refused("银行卡号错误");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new RepayStore.Refused("手机号码错误");
        }
        // The withhold order's path carries no purpose: it is the credit fee.
        String transBusiness = r.path.equals("/creditCard/yeepayBuyCreditFeeForWithhold") ? "3" : r.get("transBusiness");
        RepayStore.Order order = repay.newOrder(r.user, "10", transBusiness, r.get("repayId"), r.get("couponId"),
                r.get("cardId"), phone);
        order.bankCard = bankCard;
        store.sendSms(phone, order.smsPurpose());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("requestno", order.no);
        data.put("payPurpose", order.transBusiness);
        return Reply.ok("验证码已发送", data);
    }

    // ---- JD: sign a card with an SMS code once, then pay from it ----

    private Reply jdBindBankCard(Request r) throws RepayStore.Refused {
        String bankCard = r.get("bankCard");
        String mobile = r.get("mobile");
        String bankName = null;
        for (String[] bank : JD_BANKS) {
            if (bank[0].equals(r.get("bankCode"))) {
                bankName = bank[1];
            }
        }
        if (bankName == null) {
            throw new RepayStore.Refused("暂不支持该银行");
        }
        if (!bankCard.matches("\\d{16,19}")) {
            throw new RepayStore.Refused("银行卡号错误");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new RepayStore.Refused("手机号码错误");
        }
        if (r.user.name != null && !r.user.name.equals(r.get("accountName"))) {
            throw new RepayStore.Refused("持卡人与实名信息不一致");
        }
        String agreementNo = "JD" + store.randomDigits(12);
        repay.jdSignings.put(agreementNo, new RepayStore.JdCard(r.get("bankCode"), bankName, bankCard, mobile));
        store.sendSms(mobile, "jd:" + agreementNo);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("agreementNo", agreementNo);
        data.put("outTradeNo", "T" + store.randomDigits(16));
        return Reply.ok("验证码已发送", data);
    }

    private Reply jdSignConfirm(Request r) throws RepayStore.Refused {
        String agreementNo = r.get("agreementNo");
        RepayStore.JdCard card = repay.jdSignings.get(agreementNo);
        if (card == null) {
            throw new RepayStore.Refused("签约信息不存在，请重新获取验证码");
        }
        if (!store.takeSms(card.mobile, "jd:" + agreementNo, r.get("validateCode"))) {
            throw new RepayStore.Refused("短信验证码错误");
        }
        repay.jdSignings.remove(agreementNo);
        repay.jdCards.put(r.user.id, card);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bankName", card.bankName);
        return Reply.ok("签约成功", data);
    }

    private Reply jdPay(Request r) throws RepayStore.Refused {
        if (repay.jdCards.get(r.user.id) == null) {
            throw new RepayStore.Refused("请先签约银行卡");
        }
        String transBusiness = r.get("transBusiness");
        repay.payNow(r.user, "12", transBusiness.isEmpty() ? "0" : transBusiness, r.get("repayId"), r.get("couponId"));
        return Reply.ok("支付成功", null);
    }

    // ---- offline transfer ----

    private Reply offlineRepay(Request r) throws RepayStore.Refused {
        Store.Bill bill = repay.unpaidBill(r.user, r.get("repayId"));
        double money;
        try {
            money = Double.parseDouble(r.get("repayMoney"));
        } catch (NumberFormatException e) {
            throw new RepayStore.Refused("汇款金额错误");
        }
        byte[] voucher;
        try {
            voucher = Base64.getMimeDecoder().decode(r.get("voucherPic"));
        } catch (IllegalArgumentException e) {
            voucher = new byte[0];
        }
        if (voucher.length == 0) {
            throw new RepayStore.Refused("请上传汇款凭证");
        }
        if (money < bill.amount) {
            throw new RepayStore.Refused("汇款金额不足本期应还金额" + RepayStore.money(bill.amount) + "元");
        }
        repay.offlineReports.add(new RepayStore.OfflineReport(bill.id, r.get("type"), r.get("account"),
                r.get("repayTime"), money, voucher));
        repay.repaid(bill, "offline", money, null);
        return Reply.ok("提交成功", "");
    }

    // ---- extension ----

    private Reply extensionConfirm(Request r) throws RepayStore.Refused {
        Store.Bill bill = repay.unpaidBill(r.user, r.get("repayId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("principal", RepayStore.money(bill.amount));
        data.put("interest", RepayStore.money(0));
        data.put("premiumMoney", RepayStore.money(0));
        data.put("overdueFine", RepayStore.money(0));
        data.put("repayTotal", RepayStore.money(bill.amount));
        data.put("extensionAmount", RepayStore.money(bill.amount));
        data.put("extensionTotalAmount", RepayStore.money(RepayStore.extensionFee(bill)));
        return Reply.ok(data);
    }

    // ---- coupons ----

    private Reply userCouponList(Request r) {
        Store.User user = r.user;
        String type = r.get("type").isEmpty() ? "1" : r.get("type");
        List<RepayStore.Coupon> coupons = repay.coupons(user, type);
        int pageSize = number(r.get("pageSize"), 10);
        int pageNum = number(r.get("pageNum"), 1);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < coupons.size() && i < pageNum * pageSize; i++) {
            page.add(coupons.get(i).view());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unUseCount", repay.coupons(user, "1").size());
        data.put("isUseCount", repay.coupons(user, "2").size());
        data.put("overdueCount", repay.coupons(user, "3").size());
        data.put("totalCount", coupons.size());
        data.put("couponList", page);
        return Reply.ok(data);
    }

    // ---- pages ----

    private Reply loanInfoOfRepayPage(Request r) {
        Store.User user = pageUser(r);
        if (user == null) {
            return page("还款确认", "<p>登录已失效，请重新登录</p>");
        }
        Store.Bill bill = null;
        List<Store.Bill> all = repay.bills(user);
        int terms = number(r.get("terms"), 0);
        if (terms >= 1 && terms <= all.size()) {
            bill = all.get(terms - 1);
        }
        if (bill == null) {
            return page("还款确认", "<p>还款记录不存在</p>");
        }
        RepayStore.Coupon coupon;
        try {
            coupon = repay.usableCoupon(user, r.get("couponId"));
        } catch (RepayStore.Refused e) {
            coupon = null;
        }
        double deduction = coupon == null ? 0 : Math.min(coupon.value, bill.amount);
        StringBuilder body = new StringBuilder("<h1>还款确认</h1>");
        body.append("<p>第").append(terms).append("/").append(all.size()).append("期，到期日 ")
                .append(RepayStore.day(bill.playDate)).append("</p>");
        body.append("<p>应还金额：").append(RepayStore.money(bill.amount)).append("元</p>");
        if (coupon != null) {
            body.append("<p>").append(esc(coupon.name)).append("抵扣：").append(RepayStore.money(deduction)).append("元</p>");
        }
        body.append("<p>实还金额：").append(RepayStore.money(bill.amount - deduction)).append("元</p>");
        body.append(link("applyInfo.applyProtocol('1')", "《借款协议》"));
        body.append(link("applyInfo.applyProtocol('5')", "《蓝鲸借款服务协议》"));
        return page("还款确认", body.toString());
    }

    private Reply repayByBankPage(Request r) {
        if (pageUser(r) == null) {
            return page("线下还款", "<p>登录已失效，请重新登录</p>");
        }
        String body = "<h1>银行转账还款</h1><p>请向以下账户转账 " + esc(r.get("repayAmount")) + " 元：</p>"
                + "<p>户名：" + OFFLINE_ACCOUNT_NAME + "</p><p>账号：" + OFFLINE_ACCOUNT_NO + "</p><p>开户行："
                + OFFLINE_ACCOUNT_BANK + "</p><p>转账后请上传汇款凭证。</p>"
                + link("repay.offlineBank()", "我已转账，上传凭证");
        return page("线下还款", body);
    }

    private Reply repayProtocolPage(Request r) {
        Store.User user = pageUser(r);
        if (user == null) {
            return page("借款协议", "<p>登录已失效，请重新登录</p>");
        }
        double amount = 0;
        List<Store.Bill> all = repay.bills(user);
        for (Store.Bill bill : all) {
            amount += bill.amount;
        }
        String body = "<h1>借款协议</h1><p>借款编号：" + esc(r.get("loanId")) + "</p><p>借款人：" + esc(user.name)
                + "（" + esc(user.phone) + "）</p><p>借款金额：" + RepayStore.money(amount) + "元，分" + all.size()
                + "期按期归还。</p>" + link("webview.cancel()", "关闭");
        return page("借款协议", body);
    }

    // ---- helpers ----

    /** One endpoint's work, which may be refused with a message. */
    private interface Action {
        Reply run(Request r) throws RepayStore.Refused;
    }

    /** The endpoint answering a refusal with code "1" and its message. */
    private static Routes.Handler refusing(final Action action) {
        return new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                try {
                    return action.run(r);
                } catch (RepayStore.Refused e) {
                    return Reply.fail(e.getMessage());
                }
            }
        };
    }

    /** The user's bound card (verification's bank step), which Baofoo and KJT debit. */
    private AttestStore.Card boundCard(Store.User user) throws RepayStore.Refused {
        AttestStore.Card card = store.attest.cards.get(user.id);
        if (card == null) {
            throw new RepayStore.Refused("请先绑定银行卡");
        }
        return card;
    }

    /** The user's order still waiting for its SMS code. */
    private RepayStore.Order waitingOrder(Store.User user, String no) throws RepayStore.Refused {
        RepayStore.Order order = repay.order(user, no);
        if (!"3".equals(order.state)) {
            throw new RepayStore.Refused("订单已处理，请勿重复提交");
        }
        return order;
    }

    private void checkSms(RepayStore.Order order, String code) throws RepayStore.Refused {
        if (!store.takeSms(order.phone, order.smsPurpose(), code)) {
            throw new RepayStore.Refused("短信验证码错误");
        }
    }

    /** The user of the token a page's query carries, or null. */
    private Store.User pageUser(Request r) {
        Store.User user = store.userByToken(r.get("token"));
        return user != null && String.valueOf(user.id).equals(r.get("userId")) ? user : null;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String link(String call, String text) {
        return "<p><a href=\"javascript:void(0)\" onclick=\"" + call + "\">" + esc(text) + "</a></p>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
