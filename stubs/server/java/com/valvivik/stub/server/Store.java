// Part of the backend stand-in (StubServer): the one in-memory store behind every endpoint. Callers hold its
// monitor (Routes and StubServer synchronize on it), so its members are not synchronized themselves.
package com.valvivik.stub.server;

import com.valvivik.Digests;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.HashSet;

final class Store {

    /** SMS code purposes: which request issued it, which request may use it. */
    static final String SMS_LOGIN = "login";
    static final String SMS_REGISTER = "register";
    static final String SMS_FORGET = "forget";
    static final String SMS_VERIFY = "verify";

    private static final long SMS_TTL_MS = 10 * 60 * 1000L;

    private final Random random = new SecureRandom();
    /** What the verification steps keep: identity source, carrier tasks, bank card, job and contacts. */
    final AttestStore attest = new AttestStore();

    /** Membership cards, member pay orders and refunds (MemberApi); pay channels apply card/fee payments here. */
    final Members members = new Members();

    /** Operator switches the log-in answer carries (the app's OprateState), "1" on; those not set are "0". */
    final Map<String, String> openStates = new HashMap<>();

    // ---- users and sessions ----

    static final class User {
        final long id;
        String phone;
        String passwordHash;
        /** Session token; null when logged out. One live session per user. */
        String token;
        final long createdAt = System.currentTimeMillis();
        String inviteMobile;
        String channelCode;
        String channelId;
        /** Verification states: "0" not done, "1" done, "2" in progress, "3" failed. */
        String identityState = "0";
        String telecomState = "0";
        String bankState = "0";
        String contactState = "0";
        String jobState = "0";
        String taobaoState = "0";
        String zhimaState = "0";
        String haixiangState = "0";
        /** null until the first audit ("0" pending, "1" passed, "2" rejected). */
        String auditState;
        String infoState;
        /** Identity (UserInfo); null until the identity step. */
        String name;
        String idcard;

        User(long id) {
            this.id = id;
        }

        /** The app's User object; always carries the current token (api.md 1.4). */
        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("phone", phone);
            m.put("token", token);
            m.put("password", passwordHash);
            m.put("name", name);
            m.put("identityState", identityState);
            m.put("telecomState", telecomState);
            m.put("isBindBankCard", bankState);
            m.put("emergencyContactState", contactState);
            m.put("jobState", jobState);
            m.put("zhimaState", zhimaState);
            m.put("haixiangAuthState", haixiangState);
            m.put("auditState", auditState);
            m.put("infoState", infoState);
            return m;
        }

        /** The app's UserInfo, or null before the identity step. */
        Map<String, Object> infoView() {
            if (name == null && idcard == null) {
                return null;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(id));
            m.put("name", name);
            m.put("idcard", idcard);
            return m;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private long nextUserId = 1;

    User addUser(String phone, String passwordHash) {
        User user = new User(nextUserId++);
        user.phone = phone;
        user.passwordHash = passwordHash;
        users.put(user.id, user);
        return user;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** A new session; the previous token of this user stops working. */
    void startSession(User user) {
        user.token = randomHex(16);
    }

    /**
     * The stored value is the Digests hash the app sent at register/reset/change. Login posts that hash,
     * or (auto-login after register, change phone) the plain password, which is hashed here the app's way.
     */
    boolean passwordMatches(User user, String password) {
        if (password == null || password.isEmpty() || user.passwordHash == null) {
            return false;
        }
        return password.equals(user.passwordHash)
                || user.passwordHash.equals(Digests.hashPassword(password, user.phone, 2));
    }

    // ---- SMS tokens, SMS codes, captchas ----

    /** Tokens from /basic/getSmsToken; the app keeps one for the whole process, so they do not expire. */
    private final Set<String> smsTokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    String lastCaptcha;
    private final Map<String, Integer> smsLoginFails = new HashMap<>();

    String newSmsToken() {
        String token = randomHex(16);
        smsTokens.add(token);
        return token;
    }

    boolean smsTokenValid(String token) {
        return smsTokens.contains(token);
    }

    /** Makes and "sends" an SMS code for phone and purpose; it replaces the previous one. */
    String sendSms(String phone, String purpose) {
        String code = randomDigits(6);
        smsCodes.put(phone + "|" + purpose, code);
        smsTimes.put(phone + "|" + purpose, System.currentTimeMillis());
        lastSms.put(phone, code);
        System.out.println("stub server: SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** True when code is the live SMS code for phone and purpose; a matching code is used up. */
    boolean takeSms(String phone, String purpose, String code) {
        String key = phone + "|" + purpose;
        String expected = smsCodes.get(key);
        if (expected == null || !expected.equals(code)
                || System.currentTimeMillis() - smsTimes.get(key) > SMS_TTL_MS) {
            return false;
        }
        smsCodes.remove(key);
        smsTimes.remove(key);
        return true;
    }

    /** A new captcha code, kept under the client's uuid when it sent one, and as the last one issued. */
    String newCaptcha(String uuid) {
        String code = randomDigits(4);
        if (uuid != null && !uuid.isEmpty()) {
            captchas.put(uuid, code);
        }
        lastCaptcha = code;
        return code;
    }

    /** Checked against the uuid's captcha when one was issued to it, else against the last one issued. */
    boolean captchaMatches(String uuid, String code) {
        String expected = uuid != null && captchas.containsKey(uuid) ? captchas.get(uuid) : lastCaptcha;
        return expected != null && expected.equalsIgnoreCase(code);
    }

    int smsLoginFails(String phone) {
        Integer n = smsLoginFails.get(phone);
        return n == null ? 0 : n;
    }

    void smsLoginFailed(String phone) {
        smsLoginFails.put(phone, smsLoginFails(phone) + 1);
    }

    void smsLoginSucceeded(String phone) {
        smsLoginFails.remove(phone);
    }

    // ---- bills (repayment installments) ----

    static final class Bill {
        final long id;
        final long userId;
        final double amount;
        long playDate;
        /** "0" unpaid, "1" paid. */
        String state = "0";

        Bill(long id, long userId, double amount, long playDate) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
            this.playDate = playDate;
        }
    }

    private final List<Bill> bills = new ArrayList<>();
    private long nextBillId = 1;

    long addBill(User user, double amount, long playDate) {
        Bill bill = new Bill(nextBillId++, user.id, amount, playDate);
        bills.add(bill);
        return bill.id;
    }

    List<Bill> bills() {
        return bills;
    }

    List<Bill> unpaidBills(User user) {
        List<Bill> list = new ArrayList<>();
        for (Bill bill : bills) {
            if (bill.userId == user.id && "0".equals(bill.state)) {
                list.add(bill);
            }
        }
        return list;
    }

    /** 0 when an unpaid bill is past due, 1 otherwise (the app paints 0 as overdue). */
    int overdueStatus(User user) {
        long now = System.currentTimeMillis();
        for (Bill bill : unpaidBills(user)) {
            if (bill.playDate < now) {
                return 0;
            }
        }
        return 1;
    }

    /** "1" when the user owes the credit-report fee; nothing here creates that debt yet. */
    String isNeedBuyFee(User user) {
        return "0";
    }

    // ---- adverts and other operator configuration ----

    static final class Advert {
        final int id;
        final String type;
        final String adPicUrl;
        final String url;
        int clicks;

        Advert(int id, String type, String adPicUrl, String url) {
            this.id = id;
            this.type = type;
            this.adPicUrl = adPicUrl;
            this.url = url;
        }

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("adPicUrl", adPicUrl);
            m.put("url", url);
            return m;
        }
    }

    private final List<Advert> adverts = new ArrayList<>();
    final List<String> articles = new ArrayList<>();
    String jumpPageSwitch = "0";
    String customerMobile;
    String myOrderUrl = "";
    int latestVersionCode;
    String updateContent;
    boolean forceUpdate;
    File apkFile;

    /** An update is held that is newer than the client's version code (mimidaiCode; none or unreadable: 0). */
    boolean updateNewerThan(String versionCode) {
        int current;
        try {
            current = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            current = 0;
        }
        return apkFile != null && current < latestVersionCode;
    }

    int addAdvert(String type, String adPicUrl, String url) {
        Advert advert = new Advert(adverts.size() + 1, type, adPicUrl, url);
        adverts.add(advert);
        return advert.id;
    }

    /** The advert configured last for this type, or null. */
    Advert advertOfType(String type) {
        for (int i = adverts.size() - 1; i >= 0; i--) {
            if (adverts.get(i).type.equals(type)) {
                return adverts.get(i);
            }
        }
        return null;
    }

    Advert advert(int id) {
        return id >= 1 && id <= adverts.size() ? adverts.get(id - 1) : null;
    }

    // ---- fire-and-forget records ----

    private final Map<String, List<Map<String, String>>> logs = new HashMap<>();

    void log(String kind, Request request) {
        Map<String, String> entry = new LinkedHashMap<>(request.params);
        entry.remove("sign");
        List<Map<String, String>> list = logs.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            logs.put(kind, list);
        }
        list.add(entry);
    }

    List<Map<String, String>> logs(String kind) {
        List<Map<String, String>> list = logs.get(kind);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    // ---- helpers ----

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
