// Part of the backend stand-in (StubServer): borrowing. The loan product and its rules (/creditCard/toBorrow,
// /member/toBorrow), the confirmation figures (/loan/noChoiceInsurance and the /webview/applyConfirmNew page), loan
// applications (/loan/applyLoanNew, progress, cancel, history), the loan-voucher upload, and the pages the borrow
// screens load (the borrow landing page on WEB_URL, /webview/getApplyInfo).
package com.valvivik.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoanApi {

    /** States of an application (api.md 3.6); "0" submitted is the only one the user may cancel. */
    static final List<String> OPEN_STATES = Arrays.asList("0", "2", "3", "6", "7", "8", "9");

    /** The loan product the app saves as its CreditRating (operator configuration). */
    static final class Product {
        int creditMinLine = 500;
        int creditLine = 5000;
        int termLine = 3;
        /** Yearly interest rate of the cash loan. */
        double yearRate = 0.18;
        /** Insurance premium, as a share of the amount, borrowed with the loan. */
        double manageRate = 0.03;
        double lateRate = 0.001;
        double penaltyRate = 0.05;
        List<String> purposes = new ArrayList<>(Arrays.asList("日常消费", "教育培训", "装修", "旅游"));
        final long createTime = System.currentTimeMillis();

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", 1);
            m.put("name", "现金借款");
            m.put("rateVersion", 1);
            m.put("creditLine", creditLine);
            m.put("creditMinLine", creditMinLine);
            m.put("yearRate", yearRate);
            m.put("manageRate", manageRate);
            m.put("manageFee", BigDecimal.ZERO);
            m.put("termLine", termLine);
            m.put("lateRate", lateRate);
            m.put("penaltyRate", penaltyRate);
            m.put("createTime", createTime);
            m.put("updateTime", createTime);
            m.put("state", "1");
            List<Map<String, Object>> purposeList = new ArrayList<>();
            for (String p : purposes) {
                Map<String, Object> purpose = new LinkedHashMap<>();
                purpose.put("value", p);
                purposeList.add(purpose);
            }
            m.put("loanPurpose", purposeList);
            return m;
        }
    }

    /** The amounts of a loan of capital over term periods under the product. */
    static final class Figures {
        final BigDecimal principal;
        final BigDecimal premium;
        final BigDecimal interest;
        final int term;

        Figures(Product product, int capital, int term) {
            this.term = term;
            principal = BigDecimal.valueOf(capital).setScale(2, RoundingMode.HALF_UP);
            premium = principal.multiply(BigDecimal.valueOf(product.manageRate)).setScale(2, RoundingMode.HALF_UP);
            interest = principal.add(premium).multiply(BigDecimal.valueOf(product.yearRate))
                    .multiply(BigDecimal.valueOf(term)).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
        }

        BigDecimal total() {
            return principal.add(premium).add(interest);
        }

        /** Period i (1-based) of n takes an equal share; the last one takes what rounding left. */
        BigDecimal share(BigDecimal amount, int i) {
            BigDecimal each = amount.divide(BigDecimal.valueOf(term), 2, RoundingMode.DOWN);
            return i < term ? each : amount.subtract(each.multiply(BigDecimal.valueOf(term - 1)));
        }
    }

    static final class LoanApply {
        final long id;
        final long userId;
        final int amount;
        final int term;
        final String purpose;
        String contractNum;
        String couponId;
        String phoneJson;
        String voucherId;
        String state = "0";
        final long applyTime = System.currentTimeMillis();
        Long userCancelTime;
        Long auditTime;
        Long grantFundsTime;
        Long cancelTime;
        /** The credit-report fee of an approved application; until paid the app offers it ("等待缴费"). */
        boolean feePaid;

        LoanApply(long id, long userId, int amount, int term, String purpose) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
            this.term = term;
            this.purpose = purpose;
        }

        /** The app's LoanApply. */
        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(id));
            m.put("amount", amount);
            m.put("term", term);
            m.put("state", state);
            m.put("applyTime", applyTime);
            Map<String, Object> times = new LinkedHashMap<>();
            times.put("loanId", id);
            times.put("applyConfirmTime", applyTime);
            times.put("auditTime", auditTime);
            times.put("auditConfirmTime", auditTime);
            times.put("grantFundsTime", grantFundsTime);
            times.put("cancelTime", userCancelTime != null ? userCancelTime : cancelTime);
            m.put("loanStateTime", times);
            return m;
        }

        /** The app's LoanApplyProgressInfo: times as display strings, each only once its step happened. */
        Map<String, Object> progressView() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("loanApplyAmount", String.valueOf(amount));
            m.put("loanApplyTerm", String.valueOf(term));
            m.put("loanApplyId", String.valueOf(id));
            m.put("loanApplyState", state);
            m.put("isShowBuyCreditCard", "8".equals(state) && !feePaid ? "1" : "0");
            Map<String, Object> times = new LinkedHashMap<>();
            times.put("submitApplyTime", format(applyTime));
            times.put("userCancelTime", format(userCancelTime));
            times.put("auditRefuseTime", "4".equals(state) ? format(auditTime) : null);
            times.put("auditCancelTime", "5".equals(state) ? format(cancelTime) : null);
            times.put("auditLoanAgreeTime", "4".equals(state) ? null : format(auditTime));
            times.put("grandFundsTime", format(grantFundsTime));
            times.put("grandFundsCancelTime", "12".equals(state) ? format(cancelTime) : null);
            times.put("loanApplyTime", format(applyTime));
            m.put("progressTime", times);
            return m;
        }
    }

    /** Photos sent with /haixiang/uploadLoanVoucher; the app hands the record's id on to the application. */
    static final class Voucher {
        final long id;
        final long userId;
        final List<byte[]> photos = new ArrayList<>();
        final long createTime = System.currentTimeMillis();

        Voucher(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final Store store;
    final Product product = new Product();
    final List<LoanApply> applies = new ArrayList<>();
    final List<Voucher> vouchers = new ArrayList<>();
    private long nextId = 1;

    LoanApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        Routes.Handler toBorrow = new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (!verified(r.user)) {
                    return Reply.fail("请先完成认证再借款");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("creditRating", product.view());
                // no loan advert is configured: the next screen shows none
                data.put("id", null);
                data.put("loanAdUrl", null);
                data.put("loanAdPicUrl", null);
                return Reply.ok(data);
            }
        };
        routes.session("/creditCard/toBorrow", toBorrow);
        routes.session("/member/toBorrow", toBorrow);
        routes.session("/loan/noChoiceInsurance", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String refused = checkLoan(r);
                if (refused != null) {
                    return Reply.fail(refused);
                }
                return Reply.ok(confirmInfo(new Figures(product, Integer.parseInt(r.get("capital")),
                        Integer.parseInt(r.get("termLine")))));
            }
        });
        routes.session("/loan/applyLoanNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return apply(r);
            }
        });
        routes.session("/loan/getLoanApplyProgress", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                LoanApply latest = latest(r.user);
                return Reply.ok(latest == null ? null : latest.progressView());
            }
        });
        routes.session("/loan/getNewLoanApply", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                LoanApply latest = latest(r.user);
                return Reply.ok(latest == null ? null : latest.view());
            }
        });
        routes.session("/loan/cancelRegistration", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                LoanApply apply = find(r.user, r.get("loanApplyId"));
                if (apply == null) {
                    return Reply.fail("借款申请不存在");
                }
                if (!"0".equals(apply.state)) {
                    return Reply.fail("当前状态不能取消申请");
                }
                apply.state = "1";
                apply.userCancelTime = System.currentTimeMillis();
                return Reply.ok("取消申请成功", new LinkedHashMap<String, Object>());
            }
        });
        routes.session("/loan/loanApplyHistories", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = applies.size() - 1; i >= 0; i--) {
                    if (applies.get(i).userId == r.user.id) {
                        list.add(applies.get(i).view());
                    }
                }
                return Reply.ok(list);
            }
        });
        routes.session("/haixiang/uploadLoanVoucher", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return uploadVoucher(r);
            }
        });
        routes.raw("/webview/borrowMoney", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return page("借款", "<p>" + product.creditMinLine + "-" + product.creditLine + "元，"
                        + product.termLine + "期</p><button onclick=\"login.postMessage()\">立即借款</button>");
            }
        });
        routes.raw("/webview/getApplyInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = pageUser(r);
                LoanApply apply = user == null ? null : find(user, r.get("id"));
                if (apply == null) {
                    return page("借款详情", "<p>登录已失效或借款申请不存在</p>");
                }
                return page("借款详情", "<p>借款金额：" + apply.amount + "元</p><p>借款期限：" + apply.term + "期</p>"
                        + "<p>借款用途：" + escape(apply.purpose) + "</p><p>申请时间：" + format(apply.applyTime) + "</p>"
                        + "<p>状态：" + apply.state + "</p>"
                        + "<a href=\"javascript:applyInfo.applyProtocol()\">《借款协议》</a>");
            }
        });
        routes.raw("/webview/applyConfirmNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = pageUser(r);
                String refused = user == null ? "登录已失效" : checkAmounts(r);
                if (refused != null) {
                    return page("借款协议", "<p>" + refused + "</p>");
                }
                Figures f = new Figures(product, Integer.parseInt(r.get("capital")), Integer.parseInt(r.get("termLine")));
                return page("借款协议", "<p>借款人：" + escape(user.name == null ? user.phone : user.name) + "</p>"
                        + "<p>现金借款金额：" + f.principal + "元</p><p>保险借款金额：" + f.premium + "元</p>"
                        + "<p>现金借款利息：" + f.interest + "元</p><p>应还款总金额：" + f.total() + "元</p>"
                        + "<p>借款期限：" + f.term + "期</p><p>借款用途：" + escape(r.get("purpose")) + "</p>"
                        + "<button onclick=\"webview.cancel()\">关闭</button>");
            }
        });
    }

    /** All verification steps done (api.md 7.2). */
    private static boolean verified(Store.User user) {
        return "1".equals(user.identityState) && "1".equals(user.telecomState) && "1".equals(user.bankState)
                && "1".equals(user.contactState) && "1".equals(user.jobState);
    }

    /** Amount within the product's limits, in whole hundreds, and the product's term; the message when not. */
    private String checkAmounts(Request r) {
        int capital;
        int term;
        try {
            capital = Integer.parseInt(r.get("capital"));
            term = Integer.parseInt(r.get("termLine"));
        } catch (NumberFormatException e) {
            return "请输入借款金额和期限";
        }
        if (capital < product.creditMinLine || capital > product.creditLine || capital % 100 != 0) {
            return "借款金额需在" + product.creditMinLine + "-" + product.creditLine + "元之间";
        }
        if (term != product.termLine) {
            return "借款期限不正确";
        }
        return null;
    }

    private String checkLoan(Request r) {
        if (!verified(r.user)) {
            return "请先完成认证再借款";
        }
        String refused = checkAmounts(r);
        if (refused != null) {
            return refused;
        }
        if (!product.purposes.contains(r.get("purpose"))) {
            return "请选择借款用途";
        }
        return null;
    }

    private Reply apply(Request r) {
        String refused = checkLoan(r);
        if (refused != null) {
            return Reply.fail(refused);
        }
        LoanApply latest = latest(r.user);
        if (latest != null && OPEN_STATES.contains(latest.state)) {
            return Reply.fail("您有一笔借款申请正在处理中");
        }
        String voucherId = r.get("haixiangPhotoId");
        if (!voucherId.isEmpty() && voucher(r.user, voucherId) == null) {
            return Reply.fail("借款凭证不存在");
        }
        LoanApply apply = add(r.user.id, Integer.parseInt(r.get("capital")), Integer.parseInt(r.get("termLine")),
                r.get("purpose"));
        apply.contractNum = r.get("contractNum");
        apply.couponId = r.get("couponId");
        apply.phoneJson = r.get("phoneJosn");
        apply.voucherId = voucherId;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("loanApply", apply.view());
        data.put("isShowBuyCard", store.isNeedBuyFee(r.user));
        return Reply.ok("借款申请已提交", data);
    }

    /** A new application (state "0" submitted) of the user, held from now on. */
    LoanApply add(long userId, int amount, int term, String purpose) {
        LoanApply apply = new LoanApply(nextId++, userId, amount, term, purpose);
        applies.add(apply);
        return apply;
    }

    /** The figures LoanConfirmActivity shows: amounts, the insurance rows and the repayment plan. */
    private Map<String, Object> confirmInfo(Figures f) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("principal", f.principal.toPlainString());
        data.put("premiumMoney", f.premium.toPlainString());
        data.put("interest", f.interest.toPlainString());
        data.put("repayTotal", f.total().toPlainString());
        List<Map<String, Object>> insurance = new ArrayList<>();
        insurance.add(row("key", "保险费", "value", f.premium.toPlainString() + "元", "background", "#FFFFFF"));
        insurance.add(row("key", "保险期限", "value", f.term + "期", "background", "#FFFFFF"));
        data.put("insuranceList", insurance);
        List<Map<String, Object>> repay = new ArrayList<>();
        repay.add(row("repayAmount", "期数", "repayLoanMoney", "借款本息", "insuranceMoney", "保险费",
                "repayMoney", "应还金额", "background", "#F5F5F5"));
        BigDecimal cash = f.principal.add(f.interest);
        for (int i = 1; i <= f.term; i++) {
            BigDecimal cashShare = f.share(cash, i);
            BigDecimal premiumShare = f.share(f.premium, i);
            repay.add(row("repayAmount", "第" + i + "期", "repayLoanMoney", cashShare.toPlainString(),
                    "insuranceMoney", premiumShare.toPlainString(), "repayMoney", cashShare.add(premiumShare).toPlainString(),
                    "background", "#FFFFFF"));
        }
        data.put("repayList", repay);
        return data;
    }

    private Reply uploadVoucher(Request r) {
        Voucher voucher = new Voucher(nextId++, r.user.id);
        for (String name : new String[]{"firstPhoto", "secondPhoto", "thirdPhoto", "fourthPhoto", "fifthPhoto"}) {
            if (!r.get(name).isEmpty()) {
                try {
                    voucher.photos.add(java.util.Base64.getMimeDecoder().decode(r.get(name)));
                } catch (IllegalArgumentException e) {
                    return Reply.fail("图片格式错误");
                }
            }
        }
        if (voucher.photos.isEmpty()) {
            return Reply.fail("请上传借款凭证");
        }
        vouchers.add(voucher);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", voucher.id);
        data.put("userId", voucher.userId);
        String[] fields = {"firstAttachmentId", "secondAttachmentId", "thirdAttachmentId", "fourthAttachmentId",
                "fifthAttachmentId"};
        for (int i = 0; i < voucher.photos.size(); i++) {
            data.put(fields[i], voucher.id * 10 + i + 1);
        }
        data.put("createTime", voucher.createTime);
        return Reply.ok("上传成功", data);
    }

    /** The user's newest application, or null. */
    LoanApply latest(Store.User user) {
        for (int i = applies.size() - 1; i >= 0; i--) {
            if (applies.get(i).userId == user.id) {
                return applies.get(i);
            }
        }
        return null;
    }

    private LoanApply find(Store.User user, String id) {
        for (LoanApply apply : applies) {
            if (apply.userId == user.id && String.valueOf(apply.id).equals(id)) {
                return apply;
            }
        }
        return null;
    }

    private Voucher voucher(Store.User user, String id) {
        for (Voucher v : vouchers) {
            if (v.userId == user.id && String.valueOf(v.id).equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** The session user a page's query names (userId and token), or null. */
    private Store.User pageUser(Request r) {
        Store.User user = store.userByToken(r.get("token"));
        return user != null && String.valueOf(user.id).equals(r.get("userId")) ? user : null;
    }

    /**
     * An audit or funding step on the user's newest application (operator action): "4" refused, "5" cancelled
     * by audit, "8" approved, "10"/"11" funded, "12" funding cancelled, or any other review state.
     */
    void advance(Store.User user, String state) {
        LoanApply apply = latest(user);
        if (apply == null) {
            throw new IllegalStateException("no loan application of " + user.phone);
        }
        long now = System.currentTimeMillis();
        apply.state = state;
        if ("4".equals(state) || "8".equals(state)) {
            apply.auditTime = now;
        } else if ("10".equals(state) || "11".equals(state)) {
            apply.grantFundsTime = now;
        } else if ("5".equals(state) || "12".equals(state)) {
            apply.cancelTime = now;
        }
    }

    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String format(Long time) {
        return time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
