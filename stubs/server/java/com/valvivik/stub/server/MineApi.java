// Part of the backend stand-in (StubServer): the "Mine" tab's endpoints: what the user gave in the verification
// steps (store.attest) read back and changed (ID photos, card state, job, household, contacts), the bank of a card
// number, and attachments (photos the user uploads for review).
package com.valvivik.stub.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineApi {

    /** An uploaded attachment; "0" waiting for review, "1" rejected (feedback says why), "2" passed. */
    static final class Attachment {
        final long id;
        final long userId;
        String title;
        /** "拍照" (camera) or "相册" (album), as the app says where the picture came from. */
        String type;
        String state = "0";
        String feedback;
        byte[] image;

        Attachment(long id, long userId) {
            this.id = id;
            this.userId = userId;
        }

        Map<String, Object> view(String baseUrl) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("title", title);
            m.put("state", state);
            m.put("feedback", feedback);
            m.put("url", baseUrl + "/attachment/" + id + ".jpg");
            // the user names his own attachments
            m.put("titleReadonly", "1");
            return m;
        }
    }

    private final Store store;
    private final AttestStore attest;
    final List<Attachment> attachments = new ArrayList<>();

    MineApi(Store store) {
        this.store = store;
        this.attest = store.attest;
    }

    void install(Routes routes) {
        routes.session("/user/idPhotoInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return Reply.ok(idPhotoView(r.user, r.baseUrl()));
            }
        });
        routes.rawPrefix("/idphoto/", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                // /idphoto/<userId>/<side>.jpg
                String[] parts = r.path.split("/");
                if (parts.length == 4 && parts[3].endsWith(".jpg")) {
                    try {
                        Map<String, byte[]> photos = attest.idPhotos.get(Long.parseLong(parts[2]));
                        byte[] photo = photos == null ? null : photos.get(parts[3].substring(0, parts[3].length() - 4));
                        if (photo != null) {
                            return Reply.bytes("image/jpeg", photo);
                        }
                    } catch (NumberFormatException ignored) {
                        // not a user id
                    }
                }
                return Reply.status(404, "no file " + r.path);
            }
        });
        // The review of the identity the user gave: "2" passed, "1" refused, anything else not reviewed yet.
        routes.session("/user/userCheck", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String state = r.user.identityState;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("checkState", "1".equals(state) ? "2" : "3".equals(state) ? "1" : "0");
                data.put("feedback", null);
                return Reply.ok(data);
            }
        });
        routes.session("/user/reUploadIdCardPicZx", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("idPhoto", idPhotoView(r.user, r.baseUrl()));
                data.put("user", r.user.view());
                return Reply.ok(data);
            }
        });
        // The bound card may be changed while no bill on it is unpaid; isSign is set by the KJT binding.
        routes.session("/loan/check/bindCard/stateNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.Card card = attest.cards.get(r.user.id);
                if (card == null) {
                    return Reply.fail("您尚未绑定银行卡");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isSign", card.isSign);
                data.put("isModifyBankCard", store.unpaidBills(r.user).isEmpty() ? "1" : "0");
                return Reply.ok(data);
            }
        });
        routes.session("/kjt/queryBankInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Banks.Bank bank = Banks.ofCard(r.get("bankCard").replace(" ", ""));
                if (bank == null) {
                    return Reply.fail("暂不支持该银行卡，请更换");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("code", bank.code);
                data.put("name", bank.name);
                return Reply.ok(data);
            }
        });
        routes.session("/user/queryUserBasicInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.Job job = attest.jobs.get(r.user.id);
                if (job == null) {
                    return Reply.fail("请先完善工作信息");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userInfo", attest.userInfo(r.user));
                data.put("userJob", AttestStore.jobView(r.user.id, job));
                data.put("userContacts", contactsView(r.user));
                return Reply.ok(data);
            }
        });
        routes.session("/user/changeUserJobAndUserInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.Job job = attest.jobs.get(user.id);
                AttestStore.Profile profile = attest.profiles.get(user.id);
                if (job == null || profile == null) {
                    return Reply.fail("请先完善工作信息");
                }
                for (String name : new String[]{"marriage", "children", "email"}) {
                    if (r.get(name).isEmpty()) {
                        return Reply.fail("请完善个人信息");
                    }
                }
                Reply refused = changeJob(job, r);
                if (refused != null) {
                    return refused;
                }
                profile.marriage = r.get("marriage");
                profile.children = r.get("children");
                profile.email = r.get("email");
                if (!r.get("qq").isEmpty()) {
                    profile.qq = r.get("qq");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userInfo", attest.userInfo(user));
                return Reply.ok("修改成功", data);
            }
        });
        routes.session("/user/changeUserJob", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.Job job = attest.jobs.get(r.user.id);
                if (job == null) {
                    return Reply.fail("请先完善工作信息");
                }
                Reply refused = changeJob(job, r);
                return refused != null ? refused : Reply.ok("修改成功", AttestStore.jobView(r.user.id, job));
            }
        });
        routes.session("/user/userContacts2", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return Reply.ok(householdView(r.user));
            }
        });
        routes.session("/user/addUserContacts", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return addContact(r);
            }
        });
        routes.session("/user/userAttachments", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Attachment a : attachments(r.user)) {
                    list.add(a.view(r.baseUrl()));
                }
                return Reply.ok(list);
            }
        });
        routes.session("/user/editUserAttachment", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return editAttachment(r);
            }
        });
        routes.rawPrefix("/attachment/", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                for (Attachment a : attachments) {
                    if (r.path.equals("/attachment/" + a.id + ".jpg")) {
                        return Reply.bytes("image/jpeg", a.image);
                    }
                }
                return Reply.status(404, "no file " + r.path);
            }
        });
    }

    /** The job fields both change requests send (company, address, phone, jobKey ...); null when they were taken. */
    private Reply changeJob(AttestStore.Job job, Request r) {
        for (String name : new String[]{"company", "address", "phone", "jobKey", "profession", "childProfession",
                "province", "city", "area"}) {
            if (r.get(name).isEmpty()) {
                return Reply.fail("请完善工作信息");
            }
        }
        job.company = r.get("company");
        job.address = r.get("address");
        job.phone = r.get("phone");
        job.job = r.get("jobKey");
        job.profession = r.get("profession");
        job.childProfession = r.get("childProfession");
        job.province = r.get("province");
        job.city = r.get("city");
        job.area = r.get("area");
        job.modifyLog = r.get("modifyLog");
        return null;
    }

    /** One more contact: not the user's own number nor one already given; parents and spouse once, a spouse if married. */
    private Reply addContact(Request r) {
        Store.User user = r.user;
        String relation = r.get("relation");
        String name = r.get("name");
        String phone = r.get("phone");
        if (relation.isEmpty() || name.isEmpty() || phone.isEmpty()) {
            return Reply.fail("请完善联系人信息");
        }
        if (phone.equals(user.phone)) {
            return Reply.fail("不能添加本人手机号");
        }
        List<AttestStore.Contact> contacts = attest.contacts(user.id);
        for (AttestStore.Contact c : contacts) {
            if (c.phone.equals(phone)) {
                return Reply.fail("该联系人已添加");
            }
            if (c.relation.equals(relation) && (relation.equals("父亲") || relation.equals("母亲") || relation.equals("配偶"))) {
                return Reply.fail("已添加过" + relation);
            }
        }
        AttestStore.Profile profile = attest.profiles.get(user.id);
        if (relation.equals("配偶") && (profile == null || !"2".equals(profile.marriage))) {
            return Reply.fail("未婚用户不能添加配偶");
        }
        contacts.add(new AttestStore.Contact(relation, name, phone));
        return Reply.ok("添加成功", householdView(user));
    }

    /** The app's UserIdphoto: the identity state and the URLs of the photos the server holds. */
    private Map<String, Object> idPhotoView(Store.User user, String baseUrl) {
        Map<String, byte[]> photos = attest.idPhotos.get(user.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.id);
        m.put("state", user.identityState);
        for (String side : new String[]{"front", "back", "hand"}) {
            String key = "card" + Character.toUpperCase(side.charAt(0)) + side.substring(1) + "Url";
            m.put(key, photos != null && photos.containsKey(side) ? baseUrl + "/idphoto/" + user.id + "/" + side + ".jpg" : null);
        }
        return m;
    }

    private List<Map<String, Object>> contactsView(Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (AttestStore.Contact c : attest.contacts(user.id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("relation", c.relation);
            m.put("name", c.name);
            m.put("phone", c.phone);
            list.add(m);
        }
        return list;
    }

    /** The app's ContaciInfo data: marriage ("2" married) and the contacts. */
    private Map<String, Object> householdView(Store.User user) {
        AttestStore.Profile profile = attest.profiles.get(user.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("marriage", profile == null ? null : profile.marriage);
        m.put("userContacts", contactsView(user));
        return m;
    }

    /** The app's UserBank of the user's bound card, or null. */
    static Map<String, Object> userBank(Store store, Store.User user) {
        AttestStore.Card card = store.attest.cards.get(user.id);
        return card == null ? null : card.view();
    }

    List<Attachment> attachments(Store.User user) {
        List<Attachment> list = new ArrayList<>();
        for (Attachment a : attachments) {
            if (a.userId == user.id) {
                list.add(a);
            }
        }
        return list;
    }

    /** A new attachment, or (with id) a new picture for one of the user's attachments, which goes back to review. */
    private Reply editAttachment(Request r) {
        if (r.get("title").isEmpty()) {
            return Reply.fail("请填写附件标题");
        }
        if (r.get("base64Str").isEmpty()) {
            return Reply.fail("请添加附件");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.get("base64Str"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("附件图片无法识别");
        }
        Attachment attachment = null;
        if (!r.get("id").isEmpty()) {
            for (Attachment a : attachments(r.user)) {
                if (r.get("id").equals(String.valueOf(a.id))) {
                    attachment = a;
                }
            }
            if (attachment == null) {
                return Reply.fail("附件不存在");
            }
        } else {
            attachment = new Attachment(attachments.size() + 1, r.user.id);
            attachments.add(attachment);
        }
        attachment.title = r.get("title");
        attachment.type = r.get("type");
        attachment.image = image;
        attachment.state = "0";
        attachment.feedback = null;
        return Reply.ok("附件上传成功", attachment.view(r.baseUrl()));
    }
}
