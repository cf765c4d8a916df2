// Part of the backend stand-in (StubServer): what the verification steps keep beyond Store.User's states: the members
// the ZX vendor holds and the ID-card photos taken from them, the carrier's accounts and the user's carrier check and
// password-reset tasks, the bound bank card and the pending binding, job information and emergency contacts. Held by
// Store (store.attest) so other areas can read the card, job and contacts; guarded by the Store's monitor like the
// rest.
package com.valvivik.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttestStore {

    /** A member the ZX plug-in sent its vendor (/zxapi/bind): the person and the ID-card photos the user gave. */
    static final class Identity {
        final String clientUserId;
        final String mobile;
        final String name;
        final String idcard;
        final byte[] front;
        final byte[] back;

        Identity(String clientUserId, String mobile, String name, String idcard, byte[] front, byte[] back) {
            this.clientUserId = clientUserId;
            this.mobile = mobile;
            this.name = name;
            this.idcard = idcard;
            this.front = front;
            this.back = back;
        }
    }

    /** The carrier's service-password check of the user's phone: processing, suspended (need), done. */
    static final class TelecomTask {
        String password;
        String status = "processing";
        String need = "";
        String reason = "";
        /** "3" when the reason is the carrier's own problem. */
        String type = "";

        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", status);
            m.put("need", need);
            m.put("reason", reason);
            m.put("type", type);
            return m;
        }
    }

    /** A carrier service-password reset: identity check, SMS (image code after repeated misses), new password. */
    static final class PwdResetTask {
        static final String IDENTITY = "identity";
        static final String SMS = "sms";
        static final String IMAGE = "image";
        static final String NEW_PASSWORD = "newPassword";

        String stage = IDENTITY;
        int smsFails;
        String imageCode;
    }

    static final class Card {
        final long id;
        final long userId;
        String bankCard;
        String deposit;
        String bankCode;
        String phoneNo;
        String province;
        String city;
        String area;
        String contractNum;
        /** "1" once the binding was confirmed with the SMS code. */
        String isSign = "0";

        Card(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }

        /** The app's UserBank. */
        Map<String, Object> view() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("userId", userId);
            m.put("bankCard", bankCard);
            m.put("deposit", deposit);
            m.put("bankId", Banks.idOf(bankCode));
            m.put("province", province);
            m.put("city", city);
            m.put("area", area);
            m.put("phoneNo", phoneNo);
            return m;
        }
    }

    static final class Job {
        String company;
        String address;
        String phone;
        String job;
        String profession;
        String childProfession;
        String province;
        String city;
        String area;
        String modifyLog;

        /** The job as the verification screens send it. */
        static Job from(Request r) {
            Job job = new Job();
            job.company = r.get("companyName");
            job.address = r.get("companyAddress");
            job.phone = r.get("companyPhone");
            job.job = r.get("job");
            job.profession = r.get("profession");
            job.childProfession = r.get("childProfession");
            job.province = r.get("province");
            job.city = r.get("city");
            job.area = r.get("area");
            job.modifyLog = r.get("modifyLog");
            return job;
        }
    }

    static final class Contact {
        final String relation;
        final String name;
        final String phone;

        Contact(String relation, String name, String phone) {
            this.relation = relation;
            this.name = name;
            this.phone = phone;
        }
    }

    /** Household part of the UserInfo, filled by the info step. */
    static final class Profile {
        String marriage;
        String children;
        String qq;
        String email;
    }

    /** The ZX vendor's members, latest last. */
    final List<Identity> zxMembers = new ArrayList<>();
    /** By phone: the carrier's service password of that phone. */
    final Map<String, String> carrierPasswords = new HashMap<>();
    /** By user id; idPhotos: the ID-card photos ("front", "back", "hand") of the user's identity step. */
    final Map<Long, Map<String, byte[]>> idPhotos = new HashMap<>();
    final Map<Long, TelecomTask> telecomTasks = new HashMap<>();
    final Map<Long, PwdResetTask> pwdResets = new HashMap<>();
    final Map<Long, Card> cards = new HashMap<>();
    final Map<Long, Card> pendingBinds = new HashMap<>();
    final Map<Long, Job> jobs = new HashMap<>();
    final Map<Long, Profile> profiles = new HashMap<>();
    final Map<Long, List<Contact>> contacts = new HashMap<>();
    private long nextCardId = 1;

    /** The vendor's latest member for the user, matched as the vendor does: by client user id (the user's id) or mobile. */
    Identity zxMember(Store.User user) {
        for (int i = zxMembers.size() - 1; i >= 0; i--) {
            Identity member = zxMembers.get(i);
            if (String.valueOf(user.id).equals(member.clientUserId) || user.phone.equals(member.mobile)) {
                return member;
            }
        }
        return null;
    }

    /** The app's UserInfo: the verified identity and the household part of the info step. */
    Map<String, Object> userInfo(Store.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.id);
        m.put("name", user.name);
        m.put("idcard", user.idcard);
        AttestStore.Profile profile = profiles.get(user.id);
        if (profile != null) {
            m.put("marriage", profile.marriage);
            m.put("children", profile.children);
            m.put("qq", profile.qq);
            m.put("email", profile.email);
        }
        return m;
    }

    static Map<String, Object> jobView(long userId, AttestStore.Job job) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("company", job.company);
        m.put("job", job.job);
        m.put("province", job.province);
        m.put("city", job.city);
        m.put("area", job.area);
        m.put("address", job.address);
        m.put("phone", job.phone);
        m.put("profession", job.profession);
        m.put("childProfession", job.childProfession);
        return m;
    }

    Card newCard(long userId) {
        return new Card(nextCardId++, userId);
    }

    List<Contact> contacts(long userId) {
        List<Contact> list = contacts.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(userId, list);
        }
        return list;
    }
}
