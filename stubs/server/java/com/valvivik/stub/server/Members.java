// Part of the backend stand-in (StubServer): membership state: the card products, the card each user holds, the
// member pay orders (WeChat, Alipay, Juhe) and the refund requests. Lives in Store (store.members), so every pay
// channel completing a card or credit-fee payment (transBusiness "2"/"3") applies it here through paid(...).
package com.valvivik.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Members {

    /** A card on sale: ids "1" month, "2" half year, "3" year (the app's VipCardAdapter/VipCreditAdapter). */
    static final class Product {
        final String id;
        final String name;
        final double price;
        /** Credit-report fee the card holder pays (list fee with the card's discount). */
        final double creditFee;
        final int months;

        Product(String id, String name, double price, double creditFee, int months) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.creditFee = creditFee;
            this.months = months;
        }
    }

    /** A card a user bought; "1" valid, "2" returned. */
    static final class Card {
        final long id;
        final long userId;
        final Product product;
        final double paid;
        final long startAt;
        final long endAt;
        String state = "1";

        Card(long id, long userId, Product product, double paid, long startAt, long endAt) {
            this.id = id;
            this.userId = userId;
            this.product = product;
            this.paid = paid;
            this.startAt = startAt;
            this.endAt = endAt;
        }

        boolean live(long now) {
            return "1".equals(state) && endAt > now;
        }
    }

    /** A member pay order; state "2" waiting for the pay service, "1" paid, "0" failed. */
    static final class Order {
        final String orderNo;
        final long userId;
        final String payType;
        /** "2" card, "3" credit fee. */
        final String transBusiness;
        final String cardId;
        final double amount;
        String state = "2";
        /** Set once its effect (card or fee) was applied. */
        boolean applied;

        Order(String orderNo, long userId, String payType, String transBusiness, String cardId, double amount) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.payType = payType;
            this.transBusiness = transBusiness;
            this.cardId = cardId;
            this.amount = amount;
        }
    }

    /** A refund the user applied for; kind "card", "cardAndFee" or "fee"; state "0" pending review. */
    static final class Refund {
        final long id;
        final long userId;
        final String kind;
        final double amount;
        String state = "0";

        Refund(long id, long userId, String kind, double amount) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.amount = amount;
        }
    }

    /** Credit-report fee paid by a user, not yet refunded. */
    static final class FeePayment {
        final long userId;
        final double amount;
        boolean refunded;

        FeePayment(long userId, double amount) {
            this.userId = userId;
            this.amount = amount;
        }
    }

    /** The credit-report fee without a card. */
    static final double CREDIT_FEE = 1500;

    final List<Product> products = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Refund> refunds = new ArrayList<>();
    final List<FeePayment> fees = new ArrayList<>();
    private long nextCardId = 1;
    private long nextOrderNo = 1;

    Members() {
        products.add(new Product("1", "月卡", 99, CREDIT_FEE * 0.75, 1));
        products.add(new Product("2", "半年卡", 499, CREDIT_FEE * 0.7, 6));
        products.add(new Product("3", "年卡", 899, CREDIT_FEE * 0.6, 12));
    }

    Product product(String id) {
        for (Product p : products) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The user's unexpired card, or null. */
    Card liveCard(Store.User user) {
        long now = System.currentTimeMillis();
        for (Card card : cards) {
            if (card.userId == user.id && card.live(now)) {
                return card;
            }
        }
        return null;
    }

    /** Why the user may not buy a card now, or null when he may. */
    String buyCardRefusal(Store.User user, String cardId) {
        if (liveCard(user) != null) {
            return "您好，您当前会员卡未过期，请过期后再次购买。谢谢！";
        }
        if (product(cardId) == null) {
            return "请选择需要购买的会员卡";
        }
        return null;
    }

    /** The fee a user pays now: with a live card its discounted fee, else the list fee. */
    double creditFee(Store.User user) {
        Card card = liveCard(user);
        return card == null ? CREDIT_FEE : card.product.creditFee;
    }

    Order newOrder(Store.User user, String payType, String transBusiness, String cardId, double amount) {
        String orderNo = "M" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%06d", nextOrderNo++);
        Order order = new Order(orderNo, user.id, payType, transBusiness, cardId, amount);
        orders.put(orderNo, order);
        return order;
    }

    /** A completed payment of any channel: transBusiness "2" gives the card cardId, "3" pays the credit fee. */
    void paid(Store.User user, String transBusiness, String cardId, double amount) {
        if ("2".equals(transBusiness)) {
            Product product = product(cardId);
            Calendar end = Calendar.getInstance();
            long start = end.getTimeInMillis();
            end.add(Calendar.MONTH, product.months);
            cards.add(new Card(nextCardId++, user.id, product, amount, start, end.getTimeInMillis()));
        } else if ("3".equals(transBusiness)) {
            fees.add(new FeePayment(user.id, amount));
        }
    }

    /** Applies a paid member order once. */
    void apply(Store.User user, Order order) {
        if ("1".equals(order.state) && !order.applied) {
            order.applied = true;
            paid(user, order.transBusiness, order.cardId, order.amount);
        }
    }

    /** What a refund of the fees would pay back: the credit fees paid and not refunded. */
    double refundableFees(Store.User user) {
        double sum = 0;
        for (FeePayment fee : fees) {
            if (fee.userId == user.id && !fee.refunded) {
                sum += fee.amount;
            }
        }
        return sum;
    }

    void refundFees(Store.User user) {
        for (FeePayment fee : fees) {
            if (fee.userId == user.id) {
                fee.refunded = true;
            }
        }
    }

    Refund addRefund(Store.User user, String kind, double amount) {
        Refund refund = new Refund(refunds.size() + 1, user.id, kind, amount);
        refunds.add(refund);
        return refund;
    }

    // ---- the app's objects ----

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The app's VipCard (Mine tab cache). */
    static Map<String, Object> vipCardView(Card card) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", card.id);
        m.put("transMoney", card.paid);
        m.put("cardState", card.state);
        m.put("upGradeStatus", 0);
        m.put("cardInvaildTimeStr", day(card.endAt));
        m.put("endTimeStr", day(card.endAt));
        return m;
    }

    /** The app's CreditCard (the card held). */
    static Map<String, Object> creditCardView(Card card) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", card.id);
        m.put("cardName", card.product.name);
        m.put("cardCash", money(card.paid));
        m.put("naturalFailureTime", day(card.endAt));
        m.put("cardInvalidDay", String.valueOf((card.endAt - card.startAt) / (24 * 3600 * 1000L)));
        return m;
    }
}
