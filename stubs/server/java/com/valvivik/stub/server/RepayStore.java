// Part of the backend stand-in (StubServer): what repaying keeps beyond Store's bills: the repayment coupons, the
// pay-channel switches, the pay orders of the Baofoo, YeePay and JD channels, extensions (roll-overs), the JD-signed
// cards, withheld credit-report fees and offline transfer reports; and the rules that price and apply a payment.
// Guarded by the Store's monitor like the rest.
package com.valvivik.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

final class RepayStore {

    private static final long DAY_MS = 24 * 3600 * 1000L;
    /** An extension moves the due date by this many days and costs this share of the principal. */
    static final int EXTENSION_DAYS = 7;
    static final double EXTENSION_FEE_RATE = 0.1;

    private final Store store;

    RepayStore(Store store) {
        this.store = store;
        for (String flag : new String[] {"yeepayStatus", "baofooStatus", "jingdongStatus", "kjtStatus",
                "extensionYeepayPayStatus", "extensionBaofooPayStatus", "memberYeepayPayStatus"}) {
            switches.put(flag, "1");
        }
    }

    // ---- pay-channel switches (/basic/payOpenState); only "1" means open ----

    final Map<String, String> switches = new HashMap<>();

    String open(String flag) {
        String value = switches.get(flag);
        return value == null ? "0" : value;
    }

    // ---- coupons ----

    static final class Coupon {
        final long id;
        final long userId;
        final String name;
        final double value;
        final long endAt;
        final int couponType = 1;
        boolean used;

        Coupon(long id, long userId, String name, double value, long endAt) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.value = value;
            this.endAt = endAt;
        }

        /** "1" usable, "2" used, "3" expired. */
        String status() {
            return used ? "2" : endAt < System.currentTimeMillis() ? "3" : "1";
        }

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("couponType", couponType);
            m.put("name", name);
            m.put("note", money0(value) + "元");
            m.put("endTime", day(endAt));
            m.put("endTimeStr", day(endAt));
            m.put("status", status());
            m.put("descreption", "还款时抵扣" + money0(value) + "元，有效期至" + day(endAt));
            m.put("upDownState", 0);
            return m;
        }
    }

    final List<Coupon> coupons = new ArrayList<>();

    Coupon addCoupon(Store.User user, String name, double value, long endAt) {
        Coupon coupon = new Coupon(coupons.size() + 1, user.id, name, value, endAt);
        coupons.add(coupon);
        return coupon;
    }

    List<Coupon> coupons(Store.User user, String status) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (coupon.userId == user.id && coupon.status().equals(status)) {
                list.add(coupon);
            }
        }
        return list;
    }

    /** The user's usable coupon with this id, null for none ("" or absent), or refuses it. */
    Coupon usableCoupon(Store.User user, String couponId) throws Refused {
        if (couponId == null || couponId.isEmpty()) {
            return null;
        }
        for (Coupon coupon : coupons) {
            if (String.valueOf(coupon.id).equals(couponId) && coupon.userId == user.id && "1".equals(coupon.status())) {
                return coupon;
            }
        }
        throw new Refused("优惠券不可用");
    }

    // ---- bills as the app sees them ----

    /** All bills of the user, by due date: the installments of the user's one loan, whose id is the user's. */
    List<Store.Bill> bills(Store.User user) {
        List<Store.Bill> list = new ArrayList<>();
        for (Store.Bill bill : store.bills()) {
            if (bill.userId == user.id) {
                list.add(bill);
            }
        }
        Collections.sort(list, new Comparator<Store.Bill>() {
            @Override
            public int compare(Store.Bill a, Store.Bill b) {
                return a.playDate != b.playDate ? Long.compare(a.playDate, b.playDate) : Long.compare(a.id, b.id);
            }
        });
        return list;
    }

    /** The user's bill with this id, or refuses it. */
    Store.Bill bill(Store.User user, String repayId) throws Refused {
        for (Store.Bill bill : bills(user)) {
            if (String.valueOf(bill.id).equals(repayId)) {
                return bill;
            }
        }
        throw new Refused("还款记录不存在");
    }

    Store.Bill unpaidBill(Store.User user, String repayId) throws Refused {
        Store.Bill bill = bill(user, repayId);
        if (!"0".equals(bill.state)) {
            throw new Refused("本期已还款");
        }
        return bill;
    }

    /** Days to the due date, or days past it when overdue. */
    static int days(Store.Bill bill) {
        long diff = bill.playDate - System.currentTimeMillis();
        return (int) ((Math.abs(diff) + DAY_MS - 1) / DAY_MS);
    }

    static boolean overdue(Store.Bill bill) {
        return bill.playDate < System.currentTimeMillis();
    }

    // ---- extensions ----

    static final class Extension {
        final long billId;
        final double fee;
        final long newDueDate;

        Extension(long billId, double fee, long newDueDate) {
            this.billId = billId;
            this.fee = fee;
            this.newDueDate = newDueDate;
        }
    }

    final List<Extension> extensions = new ArrayList<>();

    List<Extension> extensions(long billId) {
        List<Extension> list = new ArrayList<>();
        for (Extension e : extensions) {
            if (e.billId == billId) {
                list.add(e);
            }
        }
        return list;
    }

    static double extensionFee(Store.Bill bill) {
        return round(bill.amount * EXTENSION_FEE_RATE);
    }

    // ---- credit-report fee withheld from a loan ----

    /** Users whose loan was paid out with the credit-report fee still to pay. */
    final Set<Long> withheldFees = new HashSet<>();

    /** The fee is unpaid until a credit-fee payment (any channel) is on record in Members. */
    boolean owesCreditFee(Store.User user) {
        return withheldFees.contains(user.id) && store.members.refundableFees(user) == 0;
    }

    // ---- JD-signed cards ----

    static final class JdCard {
        final String bankCode;
        final String bankName;
        final String bankCard;
        final String mobile;

        JdCard(String bankCode, String bankName, String bankCard, String mobile) {
            this.bankCode = bankCode;
            this.bankName = bankName;
            this.bankCard = bankCard;
            this.mobile = mobile;
        }
    }

    /** By user id: the card the user signed with JD, and a signing waiting for its SMS code (by agreementNo). */
    final Map<Long, JdCard> jdCards = new HashMap<>();
    final Map<String, JdCard> jdSignings = new HashMap<>();

    // ---- pay orders ----

    /** A payment: state "3" waiting for the SMS code, "2" processing at the bank, "1" paid, "0" failed. */
    static final class Order {
        final String no;
        final Store.User user;
        final String channel;
        /** "0" repay, "1" extension, "2" VIP card, "3" credit fee. */
        final String transBusiness;
        final String repayId;
        final String cardId;
        final Coupon coupon;
        final double amount;
        /** Phone the SMS code went to. */
        final String phone;
        String bankCard;
        String state = "3";

        Order(String no, Store.User user, String channel, String transBusiness, String repayId, String cardId,
              Coupon coupon, double amount, String phone) {
            this.no = no;
            this.user = user;
            this.channel = channel;
            this.transBusiness = transBusiness;
            this.repayId = repayId;
            this.cardId = cardId;
            this.coupon = coupon;
            this.amount = amount;
            this.phone = phone;
        }

        String smsPurpose() {
            return "pay:" + no;
        }
    }

    final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextOrderNo = 1;

    /** What paying for transBusiness costs now, after checking that it can be paid. */
    double price(Store.User user, String transBusiness, String repayId, Coupon coupon, String cardId) throws Refused {
        switch (transBusiness) {
            case "0": {
                Store.Bill bill = unpaidBill(user, repayId);
                return round(Math.max(0, bill.amount - (coupon == null ? 0 : coupon.value)));
            }
            case "1":
                return extensionFee(unpaidBill(user, repayId));
            case "2": {
                String refusal = store.members.buyCardRefusal(user, cardId);
                if (refusal != null) {
                    throw new Refused(refusal);
                }
                return store.members.product(cardId).price;
            }
            case "3":
                return store.members.creditFee(user);
            default:
                throw new Refused("支付用途错误");
        }
    }

    Order newOrder(Store.User user, String channel, String transBusiness, String repayId, String couponId, String cardId,
                   String phone) throws Refused {
        Coupon coupon = "0".equals(transBusiness) ? usableCoupon(user, couponId) : null;
        double amount = price(user, transBusiness, repayId, coupon, cardId);
        Order order = new Order(channel + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%06d", nextOrderNo++), user, channel, transBusiness, repayId, cardId, coupon, amount, phone);
        orders.put(order.no, order);
        return order;
    }

    /** The user's order with this number, or refuses it. */
    Order order(Store.User user, String no) throws Refused {
        Order order = orders.get(no);
        if (order == null || order.user != user) {
            throw new Refused("订单不存在");
        }
        return order;
    }

    /** A bill with an order at the bank, not settled yet. */
    boolean processing(Store.Bill bill) {
        for (Order order : orders.values()) {
            if ("2".equals(order.state) && String.valueOf(bill.id).equals(order.repayId) && "0".equals(order.transBusiness)) {
                return true;
            }
        }
        return false;
    }

    /** The money arrived: the order's purpose is applied (repay, extension, card, credit fee). */
    void settle(Order order) {
        order.state = "1";
        Store.User user = order.user;
        if ("0".equals(order.transBusiness) || "1".equals(order.transBusiness)) {
            Store.Bill bill;
            try {
                bill = unpaidBill(user, order.repayId);
            } catch (Refused e) {
                // paid meanwhile through another channel
                order.state = "0";
                return;
            }
            if ("0".equals(order.transBusiness)) {
                repaid(bill, order.channel, order.amount, order.coupon);
            } else {
                bill.playDate += EXTENSION_DAYS * DAY_MS;
                extensions.add(new Extension(bill.id, order.amount, bill.playDate));
            }
        } else {
            store.members.paid(user, order.transBusiness, order.cardId, order.amount);
        }
    }

    /** A direct debit (KJT, a JD-signed card) that pays at once. */
    void payNow(Store.User user, String channel, String transBusiness, String repayId, String couponId) throws Refused {
        Order order = newOrder(user, channel, transBusiness, repayId, couponId, "", user.phone);
        settle(order);
    }

    // ---- repayments ----

    static final class Repayment {
        final long billId;
        final String channel;
        final double amount;
        final Long couponId;

        Repayment(long billId, String channel, double amount, Long couponId) {
            this.billId = billId;
            this.channel = channel;
            this.amount = amount;
            this.couponId = couponId;
        }
    }

    final List<Repayment> repayments = new ArrayList<>();

    void repaid(Store.Bill bill, String channel, double amount, Coupon coupon) {
        bill.state = "1";
        if (coupon != null) {
            coupon.used = true;
        }
        repayments.add(new Repayment(bill.id, channel, amount, coupon == null ? null : coupon.id));
    }

    /** An offline transfer the user reported, with the voucher image. */
    static final class OfflineReport {
        final long billId;
        final String type;
        final String account;
        final String repayTime;
        final double money;
        final byte[] voucher;

        OfflineReport(long billId, String type, String account, String repayTime, double money, byte[] voucher) {
            this.billId = billId;
            this.type = type;
            this.account = account;
            this.repayTime = repayTime;
            this.money = money;
            this.voucher = voucher;
        }
    }

    final List<OfflineReport> offlineReports = new ArrayList<>();

    // ---- helpers ----

    /** A refusal the endpoint answers with code "1" and this message. */
    static final class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String money0(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : money(amount);
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }
}
