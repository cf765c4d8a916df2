// Stand-in for the app's backend (Constants.BASE_URL): an HTTP server on 127.0.0.1 answering the app's form
// requests with {code, msg, data} JSON from one in-memory Store. Endpoints live in one small class per area
// (BasicApi, UserApi, AttestApi ...); tests start it in-process, the README starts it through main().
package com.valvivik.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    private final Store store = new Store();
    private final Routes routes = new Routes(store);
    private final MessageApi messages = new MessageApi(store);
    private final LoanApi loans = new LoanApi(store);
    private final MemberApi member = new MemberApi(store);
    private final MineApi mine = new MineApi(store);
    private final RepayApi repay = new RepayApi(store);
    private final CreditAuthApi credit = new CreditAuthApi(store);
    private final HxGateway hxGateway = new HxGateway();
    private final LegacyApi legacy = new LegacyApi(store);
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        System.setProperty("java.awt.headless", "true");
        new BasicApi(store).install(routes);
        new UserApi(store).install(routes);
        new AttestApi(store).install(routes);
        messages.install(routes);
        new AttestStepsApi(store).install(routes);
        loans.install(routes);
        member.install(routes);
        mine.install(routes);
        repay.install(routes);
        credit.install(routes);
        legacy.install(routes);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns this server. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/hxapi/", hxGateway);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for Constants.BASE_URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            reply = routes.dispatch(request);
        } catch (Throwable e) {
            e.printStackTrace();
            reply = Reply.status(500, "server error: " + e);
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- operator configuration (seed content) ----

    /** A user registered earlier with this phone and password (hashed as the app sends it). */
    public void addUser(String phone, String password) {
        synchronized (store) {
            store.addUser(phone, com.valvivik.Digests.hashPassword(password, phone, 2));
        }
    }

    /** A launch/banner/popup advert of the given type ("1" splash, "2" apply header, "3" repay, "11" home ...); returns its id. */
    public int addAdvert(String type, String adPicUrl, String url) {
        synchronized (store) {
            return store.addAdvert(type, adPicUrl, url);
        }
    }

    /** A notice line shown in the apply header's scrolling bar (advert type 2). */
    public void addArticle(String text) {
        synchronized (store) {
            store.articles.add(text);
        }
    }

    /** Value of /basic/jumpPageSwitch ("1" opens the apply tab for logged-out users). */
    public void setJumpPageSwitch(String value) {
        synchronized (store) {
            store.jumpPageSwitch = value;
        }
    }

    /** The latest app version: clients sending a lower mimidaiCode get it from /basic/checkUpdate. */
    public void setUpdate(int versionCode, String content, boolean force, File apk) {
        synchronized (store) {
            store.latestVersionCode = versionCode;
            store.updateContent = content;
            store.forceUpdate = force;
            store.apkFile = apk;
        }
    }

    /** Customer-service phone and mall order page returned by /user/myAccount. */
    public void setServiceInfo(String customerMobile, String myOrderUrl) {
        synchronized (store) {
            store.customerMobile = customerMobile;
            store.myOrderUrl = myOrderUrl;
        }
    }

    /** An unpaid repayment of a registered user, due at dueDateMs; returns its id. */
    public long addBill(String phone, double amount, long dueDateMs) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user " + phone);
            }
            return store.addBill(user, amount, dueDateMs);
        }
    }

    /** Request-sign checking is on by default. */
    public void setSignCheck(boolean on) {
        synchronized (store) {
            routes.signCheck = on;
        }
    }

    // ---- readers for tests (what a user would read from the SMS or the screen) ----

    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The code drawn in the last /basic/code image. */
    public String lastCaptchaCode() {
        synchronized (store) {
            return store.lastCaptcha;
        }
    }

    /** The user as the app receives it (id, phone, token, password hash, states), or null. */
    public Map<String, Object> user(String phone) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            return user == null ? null : user.view();
        }
    }

    /** Fire-and-forget records: "device", "operateLog", "pushChannel", "advertClick". */
    public List<Map<String, String>> logs(String kind) {
        synchronized (store) {
            return store.logs(kind);
        }
    }

    public int advertClicks(int advertId) {
        synchronized (store) {
            Store.Advert advert = store.advert(advertId);
            return advert == null ? 0 : advert.clicks;
        }
    }

    /** The user's session ends on the server (as when it times out): the token the app holds stops working. */
    public void expireSession(String phone) {
        synchronized (store) {
            store.userByPhone(phone).token = null;
        }
    }

    /** Starts the server on the port given as first argument (default: a free one) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer stub = new StubServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                stub.stop();
            }
        });
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    // ---- verification steps (AttestStepsApi, store.attest) ----

    /** A user whose identity step is done (as the ZX step leaves it), for tests of the later steps. */
    public void verifyIdentity(String phone, String name, String idcard) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            user.name = name;
            user.idcard = idcard;
            user.identityState = "1";
        }
    }

    /** The carrier's account of a phone number, with its service password. */
    public void addCarrierAccount(String phone, String servicePassword) {
        synchronized (store) {
            store.attest.carrierPasswords.put(phone, servicePassword);
        }
    }

    public String carrierPassword(String phone) {
        synchronized (store) {
            return store.attest.carrierPasswords.get(phone);
        }
    }

    /**
     * What the steps left on the server for the user: name, idcard, bankCard, bankPhone, company, companyPhone,
     * marriage, and contacts ("relation name phone" each).
     */
    public Map<String, Object> verification(String phone) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("name", user.name);
            m.put("idcard", user.idcard);
            AttestStore.Card card = store.attest.cards.get(user.id);
            m.put("bankCard", card == null ? null : card.bankCard);
            m.put("bankPhone", card == null ? null : card.phoneNo);
            AttestStore.Job job = store.attest.jobs.get(user.id);
            m.put("company", job == null ? null : job.company);
            m.put("companyPhone", job == null ? null : job.phone);
            AttestStore.Profile profile = store.attest.profiles.get(user.id);
            m.put("marriage", profile == null ? null : profile.marriage);
            List<String> contacts = new java.util.ArrayList<>();
            for (AttestStore.Contact c : store.attest.contacts(user.id)) {
                contacts.add(c.relation + " " + c.name + " " + c.phone);
            }
            m.put("contacts", contacts);
            return m;
        }
    }

    // ---- Mine tab (MineApi) ----

    /**
     * A user who went through the four verification steps earlier, giving what those steps send: name, idcard; the
     * card (bankCard, mobile, kjtCode, kjtName, province, city, area); marriage, children, qq, email; the job
     * (companyName, companyAddress, companyPhone, job, profession, childProfession, and the same province, city,
     * area); two contacts (relationship1, urgentName1, urgentPhone1, relationship2 ...).
     */
    public void verifyUser(String phone, Map<String, String> given) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            AttestStore attest = store.attest;
            user.name = given.get("name");
            user.idcard = given.get("idcard");
            AttestStore.Card card = attest.newCard(user.id);
            card.bankCard = given.get("bankCard");
            card.phoneNo = given.get("mobile");
            card.bankCode = given.get("kjtCode");
            card.deposit = given.get("kjtName");
            card.province = given.get("province");
            card.city = given.get("city");
            card.area = given.get("area");
            card.isSign = "1";
            attest.cards.put(user.id, card);
            AttestStore.Profile profile = new AttestStore.Profile();
            profile.marriage = given.get("marriage");
            profile.children = given.get("children");
            profile.qq = given.get("qq");
            profile.email = given.get("email");
            attest.profiles.put(user.id, profile);
            AttestStore.Job job = new AttestStore.Job();
            job.company = given.get("companyName");
            job.address = given.get("companyAddress");
            job.phone = given.get("companyPhone");
            job.job = given.get("job");
            job.profession = given.get("profession");
            job.childProfession = given.get("childProfession");
            job.province = given.get("province");
            job.city = given.get("city");
            job.area = given.get("area");
            attest.jobs.put(user.id, job);
            attest.contacts(user.id).clear();
            for (int i = 1; given.containsKey("relationship" + i); i++) {
                attest.contacts(user.id).add(new AttestStore.Contact(given.get("relationship" + i),
                        given.get("urgentName" + i), given.get("urgentPhone" + i)));
            }
            user.identityState = user.telecomState = user.bankState = user.contactState = user.jobState = "1";
        }
    }

    /** The ID-card photos (JPEG) the ZX vendor returned for the user's identity step; hand may be null. */
    public void setIdPhotos(String phone, byte[] front, byte[] back, byte[] hand) {
        synchronized (store) {
            Map<String, byte[]> photos = new java.util.HashMap<>();
            photos.put("front", front);
            photos.put("back", back);
            if (hand != null) {
                photos.put("hand", hand);
            }
            store.attest.idPhotos.put(store.userByPhone(phone).id, photos);
        }
    }

    /** An attachment the user uploaded earlier, as the reviewer left it ("0" waiting, "1" refused with feedback, "2" passed). */
    public void addAttachment(String phone, String title, byte[] image, String state, String feedback) {
        synchronized (store) {
            MineApi.Attachment a = new MineApi.Attachment(mine.attachments.size() + 1, store.userByPhone(phone).id);
            a.title = title;
            a.image = image;
            a.state = state;
            a.feedback = feedback;
            mine.attachments.add(a);
        }
    }

    /** The user's attachments as the app lists them (id, title, state, feedback, url). */
    public List<Map<String, Object>> attachments(String phone) {
        synchronized (store) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (MineApi.Attachment a : mine.attachments(store.userByPhone(phone))) {
                list.add(a.view(url()));
            }
            return list;
        }
    }

    // ---- membership (MemberApi, store.members) ----

    /** A card the user bought earlier (product "1" month, "2" half year, "3" year), paid at its price. */
    public void addMemberCard(String phone, String cardId) {
        synchronized (store) {
            store.members.paid(store.userByPhone(phone), "2", cardId, store.members.product(cardId).price);
        }
    }

    /** WeChat Pay's notice to the backend that the "06" order outTradeNo was paid; false if no such order waits. */
    public boolean weChatPaid(String outTradeNo) {
        synchronized (store) {
            return member.weChatPaid(outTradeNo);
        }
    }

    /** The user's unexpired card (cardId, cardName, paid, naturalFailureTime), or null. */
    public Map<String, Object> memberCard(String phone) {
        synchronized (store) {
            Members.Card card = store.members.liveCard(store.userByPhone(phone));
            if (card == null) {
                return null;
            }
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("cardId", card.product.id);
            m.put("cardName", card.product.name);
            m.put("paid", card.paid);
            m.put("naturalFailureTime", Members.day(card.endAt));
            return m;
        }
    }

    /** The user's member pay orders, oldest first (orderNo, payType, transBusiness, cardId, amount, state). */
    public List<Map<String, Object>> memberOrders(String phone) {
        synchronized (store) {
            long userId = store.userByPhone(phone).id;
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Members.Order o : store.members.orders.values()) {
                if (o.userId == userId) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    m.put("orderNo", o.orderNo);
                    m.put("payType", o.payType);
                    m.put("transBusiness", o.transBusiness);
                    m.put("cardId", o.cardId);
                    m.put("amount", o.amount);
                    m.put("state", o.state);
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** The user's refund requests (kind "card", "cardAndFee" or "fee", amount, state). */
    public List<Map<String, Object>> refunds(String phone) {
        synchronized (store) {
            long userId = store.userByPhone(phone).id;
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Members.Refund refund : store.members.refunds) {
                if (refund.userId == userId) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    m.put("kind", refund.kind);
                    m.put("amount", refund.amount);
                    m.put("state", refund.state);
                    list.add(m);
                }
            }
            return list;
        }
    }
    // ---- messages, announcements, promotions (MessageApi) ----

    /** A system message for the user ("message" type is an SMS, other types a push; category "1".."7"). */
    public void addSysMessage(String phone, String title, String content, String category, String type) {
        synchronized (store) {
            messages.sysMessages.add(new MessageApi.SysMessage(store.userByPhone(phone).id, title, content, category, type));
        }
    }

    /** An announcement on the /webview/list page; returns its id. */
    public int addAnnouncement(String title, String content) {
        synchronized (store) {
            MessageApi.Announcement a = new MessageApi.Announcement(messages.announcements.size() + 1, title, content);
            messages.announcements.add(a);
            return a.id;
        }
    }

    /** A promotion listed by /user/activity/list, with its page and picture; returns its id. */
    public int addPromotion(String name, String content) {
        synchronized (store) {
            MessageApi.Promotion p = new MessageApi.Promotion(messages.promotions.size() + 1, name, content);
            messages.promotions.add(p);
            return p.id;
        }
    }

    /** The customer-service staff writes to the user. */
    public void replyToCustomer(String phone, String text) {
        synchronized (store) {
            messages.addChat(store.userByPhone(phone), text, "1");
        }
    }

    /** The user's customer-service chat in order, each line as "type:content" (type "0" the user, "1" the staff). */
    public List<String> customerChat(String phone) {
        synchronized (store) {
            long userId = store.userByPhone(phone).id;
            List<String> lines = new java.util.ArrayList<>();
            for (MessageApi.ChatRecord record : messages.chat) {
                if (record.userId == userId) {
                    lines.add(record.type + ":" + record.content);
                }
            }
            return lines;
        }
    }

    // ---- borrowing (LoanApi) ----

    /** The user's audit state as the log-in answer carries it (null first submission, "0" pending, "1" passed, "2" refused). */
    public void setAuditState(String phone, String auditState) {
        synchronized (store) {
            store.userByPhone(phone).auditState = auditState;
        }
    }

    /** An audit or funding step on the user's newest loan application ("4" refused, "8" approved, "11" funded ...). */
    public void advanceLoanApply(String phone, String state) {
        synchronized (store) {
            loans.advance(store.userByPhone(phone), state);
        }
    }

    /** A loan application the user sent earlier, still submitted (state "0"); returns its id. */
    public long addLoanApply(String phone, int amount, int term, String purpose) {
        synchronized (store) {
            return loans.add(store.userByPhone(phone).id, amount, term, purpose).id;
        }
    }

    /** The user's loan applications, oldest first (id, amount, term, purpose, state, voucherId). */
    public List<Map<String, Object>> loanApplies(String phone) {
        synchronized (store) {
            long userId = store.userByPhone(phone).id;
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (LoanApi.LoanApply a : loans.applies) {
                if (a.userId == userId) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    m.put("id", String.valueOf(a.id));
                    m.put("amount", a.amount);
                    m.put("term", a.term);
                    m.put("purpose", a.purpose);
                    m.put("state", a.state);
                    m.put("voucherId", a.voucherId);
                    list.add(m);
                }
            }
            return list;
        }
    }

    // ---- repaying (RepayApi, RepayStore) ----

    /** A user who passed the identity and bank-card steps: name and id number, and the card Baofoo and KJT debit. */
    public void setIdentityAndCard(String phone, String name, String idcard, String bankCard, String deposit) {
        synchronized (store) {
            Store.User user = store.userByPhone(phone);
            user.name = name;
            user.idcard = idcard;
            user.identityState = user.bankState = "1";
            AttestStore.Card card = store.attest.newCard(user.id);
            card.bankCard = bankCard;
            card.deposit = deposit;
            card.phoneNo = phone;
            card.isSign = "1";
            store.attest.cards.put(user.id, card);
        }
    }

    /** Opens or closes a pay channel of /basic/payOpenState (kjtStatus, baofooStatus, extensionYeepayPayStatus ...). */
    public void setPayOpen(String flag, boolean open) {
        synchronized (store) {
            repay.repay.switches.put(flag, open ? "1" : "0");
        }
    }

    /** A repayment coupon taking value off a bill until endAtMs; returns its id. */
    public long addCoupon(String phone, String name, double value, long endAtMs) {
        synchronized (store) {
            return repay.repay.addCoupon(store.userByPhone(phone), name, value, endAtMs).id;
        }
    }

    /** The user's loan was paid out with its credit-report fee still to pay (until a credit-fee payment). */
    public void withholdCreditFee(String phone) {
        synchronized (store) {
            repay.repay.withheldFees.add(store.userByPhone(phone).id);
        }
    }

    /** The user's bills by due date (id, amount, state "0" unpaid / "1" repaid, playDate). */
    public List<Map<String, Object>> bills(String phone) {
        synchronized (store) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Store.Bill bill : repay.repay.bills(store.userByPhone(phone))) {
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("id", bill.id);
                m.put("amount", bill.amount);
                m.put("state", bill.state);
                m.put("playDate", bill.playDate);
                list.add(m);
            }
            return list;
        }
    }

    /** Repayments received, oldest first (billId, channel "01" "10" "12" "14" "offline", amount, couponId). */
    public List<Map<String, Object>> repayments(String phone) {
        synchronized (store) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (Store.Bill bill : repay.repay.bills(store.userByPhone(phone))) {
                for (RepayStore.Repayment p : repay.repay.repayments) {
                    if (p.billId == bill.id) {
                        Map<String, Object> m = new java.util.LinkedHashMap<>();
                        m.put("billId", p.billId);
                        m.put("channel", p.channel);
                        m.put("amount", p.amount);
                        m.put("couponId", p.couponId);
                        list.add(m);
                    }
                }
            }
            return list;
        }
    }

    /** "1" usable, "2" used, "3" expired. */
    public String couponStatus(long couponId) {
        synchronized (store) {
            return repay.repay.coupons.get((int) couponId - 1).status();
        }
    }

    /** Extensions paid for the bill (fee, dueDate after it). */
    public List<Map<String, Object>> extensions(long billId) {
        synchronized (store) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (RepayStore.Extension e : repay.repay.extensions(billId)) {
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("fee", e.fee);
                m.put("dueDate", e.newDueDate);
                list.add(m);
            }
            return list;
        }
    }

    /** Offline transfers reported for the bill (type, account, repayTime, money, voucherBytes). */
    public List<Map<String, Object>> offlineReports(long billId) {
        synchronized (store) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (RepayStore.OfflineReport o : repay.repay.offlineReports) {
                if (o.billId == billId) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    m.put("type", o.type);
                    m.put("account", o.account);
                    m.put("repayTime", o.repayTime);
                    m.put("money", o.money);
                    m.put("voucherBytes", o.voucher.length);
                    list.add(m);
                }
            }
            return list;
        }
    }

    // ---- Zhima credit and the HaiXiang check (CreditAuthApi), the HX pay gateway (HxGateway) ----

    /** A switch of the log-in answer's openStates (zhimaStatus, haixiangStatus, isMustHaixiang ...): "1" on, "0" off. */
    public void setOpenState(String flag, boolean on) {
        synchronized (store) {
            store.openStates.put(flag, on ? "1" : "0");
        }
    }

    /** The Zhima business numbers the authorize page handed to the app, oldest first. */
    public List<String> zhimaBusinessNos() {
        synchronized (store) {
            return new java.util.ArrayList<>(credit.businessNos);
        }
    }

    /** The user's HaiXiang bind orders, oldest first (noOrder, and the type, code and message the app reported). */
    public List<Map<String, Object>> haixiangOrders(String phone) {
        synchronized (store) {
            long userId = store.userByPhone(phone).id;
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (CreditAuthApi.HxOrder o : credit.hxOrders.values()) {
                if (o.userId == userId) {
                    Map<String, Object> m = new java.util.LinkedHashMap<>();
                    m.put("noOrder", o.noOrder);
                    m.put("type", o.type);
                    m.put("code", o.code);
                    m.put("message", o.message);
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** The requests the pay gateway received, oldest first (path, encrypted, key it recovered, data it decrypted, retCode). */
    public List<Map<String, Object>> gatewayRequests() {
        synchronized (hxGateway.arrivals) {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (HxGateway.Arrival a : hxGateway.arrivals) {
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("path", a.path);
                m.put("encrypted", a.encrypted);
                m.put("key", a.key);
                m.put("data", a.data == null ? null : a.data.toString());
                m.put("retCode", a.retCode);
                list.add(m);
            }
            return list;
        }
    }

    // ---- older screens (LegacyApi) ----

    /** True once the user's card was bound for quick pay (/payment/bindVerify or the /pay/bind page). */
    public boolean quickPayBound(String phone, String bankCard) {
        synchronized (store) {
            return legacy.quickPayCards.contains(store.userByPhone(phone).id + "|" + bankCard);
        }
    }
}
