// Part of the backend stand-in (StubServer): the verification steps behind ProcessActivity: identity (location, and the
// ZX vendor stand-in /zxapi/bind that the ZX plug-in sends the member it binds to, whose record the step takes), the
// carrier check of the service password with its SMS code, the carrier password reset, the KJT bank-card binding with
// its SMS code, and job information with emergency contacts. Each step moves the user's state in Store.User ("2" in
// progress, "3" failed, "1" done); the details live in AttestStore.
package com.valvivik.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttestStepsApi {

    /** SMS purposes: the carrier's code for its check, the carrier's code for a password reset, the bank's code. */
    static final String SMS_CARRIER = "carrier";
    static final String SMS_CARRIER_RESET = "carrierReset";
    static final String SMS_BIND_CARD = "bindCard";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    private final AttestStore attest;

    AttestStepsApi(Store store) {
        this.store = store;
        this.attest = store.attest;
    }

    void install(Routes routes) {
        routes.session("/user/saveUserLocationNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("location", r);
                return Reply.ok(null);
            }
        });
        // The ZX vendor: the plug-in sends the member with the name, ID number and photos the user gave.
        routes.raw("/zxapi/bind", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                byte[] front = Base64.getDecoder().decode(r.get("front"));
                byte[] back = Base64.getDecoder().decode(r.get("back"));
                if (r.get("name").isEmpty() || r.get("idcard").isEmpty() || front.length == 0 || back.length == 0) {
                    return Reply.status(400, "incomplete member");
                }
                attest.zxMembers.add(new AttestStore.Identity(r.get("clientUserId"), r.get("mobile"), r.get("name"),
                        r.get("idcard"), front, back));
                return Reply.ok(null);
            }
        });
        // The backend takes the identity and the photos from the ZX vendor's member for the user.
        routes.session("/user/saveUserInfoNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.Identity identity = attest.zxMember(user);
                if (identity == null) {
                    return Reply.fail("未查询到身份认证结果，请重新认证");
                }
                user.name = identity.name;
                user.idcard = identity.idcard;
                user.identityState = "1";
                Map<String, byte[]> photos = new HashMap<>();
                photos.put("front", identity.front);
                photos.put("back", identity.back);
                attest.idPhotos.put(user.id, photos);
                Map<String, Object> idPhoto = new LinkedHashMap<>();
                idPhoto.put("userId", user.id);
                idPhoto.put("state", "1");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", user.view());
                data.put("idPhoto", idPhoto);
                data.put("userInfo", attest.userInfo(user));
                return Reply.ok(data);
            }
        });

        Routes.Handler checkPhone = new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.TelecomTask task = attest.telecomTasks.get(r.user.id);
                return Reply.ok(task == null ? null : task.view());
            }
        };
        routes.session("/user/phone/checkNew", checkPhone);
        routes.session("/user/phone/query/check/status", checkPhone);
        routes.session("/user/phone/commitNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (r.get("password").isEmpty()) {
                    return Reply.fail("请输入运营商密码");
                }
                AttestStore.TelecomTask task = new AttestStore.TelecomTask();
                task.password = r.get("password");
                attest.telecomTasks.put(r.user.id, task);
                r.user.telecomState = "2";
                return Reply.ok("1");
            }
        });
        routes.session("/user/phone/queryNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                AttestStore.TelecomTask task = attest.telecomTasks.get(r.user.id);
                if (task == null) {
                    return Reply.ok(null);
                }
                if ("processing".equals(task.status)) {
                    checkServicePassword(r.user, task);
                }
                return Reply.ok(task.view());
            }
        });
        routes.session("/user/phone/updateNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.TelecomTask task = attest.telecomTasks.get(user.id);
                if (task == null || !"suspended".equals(task.status) || !"sms_code".equals(task.need)) {
                    return Reply.fail("请重新提交运营商密码");
                }
                if (!store.takeSms(user.phone, SMS_CARRIER, r.get("smsCode"))) {
                    return Reply.fail("短信验证码错误，请重新输入");
                }
                task.status = "done";
                task.need = "";
                task.reason = "";
                user.telecomState = "1";
                return Reply.ok("1");
            }
        });

        routes.session("/user/pwdReset/createTask", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                if (!attest.carrierPasswords.containsKey(user.phone)) {
                    return pwdReset(9527, "该号码暂不支持服务密码重置", user, null);
                }
                if (user.idcard == null) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("data_message", "请机主携带身份证到营业厅重置服务密码");
                    return pwdReset(139, "无法在线验证机主身份", user, data);
                }
                attest.pwdResets.put(user.id, new AttestStore.PwdResetTask());
                return pwdReset(147, "请验证机主身份信息", user, owner(user));
            }
        });
        routes.session("/user/pwdReset/identityCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.PwdResetTask task = attest.pwdResets.get(user.id);
                if (task == null || !AttestStore.PwdResetTask.IDENTITY.equals(task.stage)) {
                    return pwdReset(9527, "重置任务已失效，请重新操作", user, null);
                }
                String name = r.get("name");
                if (!r.get("identityCode").equalsIgnoreCase(user.idcard) || (!name.isEmpty() && !name.equals(user.name))) {
                    attest.pwdResets.remove(user.id);
                    return pwdReset(9527, "机主身份信息不符", user, null);
                }
                task.stage = AttestStore.PwdResetTask.SMS;
                store.sendSms(user.phone, SMS_CARRIER_RESET);
                return pwdReset(105, "验证码已发送", user, owner(user));
            }
        });
        routes.session("/user/pwdReset/smsCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws IOException {
                Store.User user = r.user;
                AttestStore.PwdResetTask task = attest.pwdResets.get(user.id);
                if (task == null || !AttestStore.PwdResetTask.SMS.equals(task.stage)) {
                    return pwdReset(9527, "重置任务已失效，请重新操作", user, null);
                }
                if (store.takeSms(user.phone, SMS_CARRIER_RESET, r.get("smsCode"))) {
                    task.stage = AttestStore.PwdResetTask.NEW_PASSWORD;
                    return pwdReset(146, "验证成功，请设置新的服务密码", user, owner(user));
                }
                // After three wrong codes the carrier asks for an image code before sending another SMS.
                if (++task.smsFails >= 3) {
                    task.stage = AttestStore.PwdResetTask.IMAGE;
                    return imageCode(task, "请输入图形验证码", user);
                }
                return pwdReset(2412, "短信验证码错误", user, owner(user));
            }
        });
        routes.session("/user/pwdReset/authCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) throws IOException {
                Store.User user = r.user;
                AttestStore.PwdResetTask task = attest.pwdResets.get(user.id);
                if (task == null || !AttestStore.PwdResetTask.IMAGE.equals(task.stage)) {
                    return pwdReset(9527, "重置任务已失效，请重新操作", user, null);
                }
                if (!r.get("authCode").equalsIgnoreCase(task.imageCode)) {
                    return imageCode(task, "图形验证码错误", user);
                }
                task.stage = AttestStore.PwdResetTask.SMS;
                task.smsFails = 0;
                store.sendSms(user.phone, SMS_CARRIER_RESET);
                return pwdReset(105, "验证码已发送", user, owner(user));
            }
        });
        routes.session("/user/pwdReset/submitNewPwd", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.PwdResetTask task = attest.pwdResets.get(user.id);
                if (task == null || !AttestStore.PwdResetTask.NEW_PASSWORD.equals(task.stage)) {
                    return pwdReset(2414, "重置任务已失效，请重新操作", user, null);
                }
                String password = r.get("password");
                if (!password.matches("\\d{6}")) {
                    return pwdReset(2411, "服务密码须为6位数字", user, null);
                }
                attest.carrierPasswords.put(user.phone, password);
                attest.pwdResets.remove(user.id);
                return pwdReset(0, "服务密码重置成功", user, null);
            }
        });

        routes.session("/kjt/bindBankCard", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                if (user.idcard == null || !r.get("accountName").equals(user.name)
                        || !r.get("idCard").equalsIgnoreCase(user.idcard)) {
                    return Reply.fail("持卡人姓名或身份证号与实名信息不一致");
                }
                String bankCard = r.get("bankCard").replace(" ", "");
                if (!bankCard.matches("\\d{16,19}")) {
                    return Reply.fail("银行卡号有误");
                }
                String mobile = r.get("mobile");
                if (!mobile.matches("1\\d{10}")) {
                    return Reply.fail("银行预留手机号有误");
                }
                AttestStore.Card card = attest.newCard(user.id);
                card.bankCard = bankCard;
                card.phoneNo = mobile;
                card.contractNum = store.randomDigits(16);
                attest.pendingBinds.put(user.id, card);
                store.sendSms(mobile, SMS_BIND_CARD);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userBankId", String.valueOf(card.id));
                data.put("contractNum", card.contractNum);
                return Reply.ok("验证码已发送", data);
            }
        });
        routes.session("/kjt/bindBankCardConfirm", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                AttestStore.Card card = attest.pendingBinds.get(user.id);
                if (card == null || !String.valueOf(card.id).equals(r.get("userBankId"))
                        || !card.contractNum.equals(r.get("contractNum"))) {
                    return Reply.fail("请先获取短信验证码");
                }
                if (!card.bankCard.equals(r.get("bankCard").replace(" ", "")) || !card.phoneNo.equals(r.get("mobile"))) {
                    return Reply.fail("银行卡信息已变更，请重新获取验证码");
                }
                if (!store.takeSms(card.phoneNo, SMS_BIND_CARD, r.get("smsCode"))) {
                    return Reply.fail("短信验证码错误");
                }
                card.bankCode = r.get("kjtCode");
                card.deposit = r.get("kjtName");
                card.province = r.get("province");
                card.city = r.get("city");
                card.area = r.get("area");
                card.isSign = "1";
                attest.pendingBinds.remove(user.id);
                attest.cards.put(user.id, card);
                user.bankState = "1";
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userBank", card.view());
                return Reply.ok("绑卡成功", data);
            }
        });

        routes.session("/user/saveJobInfoAndEmergencyContact", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                for (String name : new String[]{"relationship1", "urgentName1", "urgentPhone1", "relationship2",
                        "urgentName2", "urgentPhone2", "companyName"}) {
                    if (r.get(name).isEmpty()) {
                        return Reply.fail("请完善工作信息和紧急联系人");
                    }
                }
                AttestStore.Profile profile = new AttestStore.Profile();
                profile.marriage = r.get("marriage");
                profile.children = r.get("children");
                profile.qq = r.get("qq");
                profile.email = r.get("email");
                attest.profiles.put(user.id, profile);
                AttestStore.Job job = AttestStore.Job.from(r);
                attest.jobs.put(user.id, job);
                List<AttestStore.Contact> contacts = attest.contacts(user.id);
                contacts.clear();
                contacts.add(new AttestStore.Contact(r.get("relationship1"), r.get("urgentName1"), r.get("urgentPhone1")));
                contacts.add(new AttestStore.Contact(r.get("relationship2"), r.get("urgentName2"), r.get("urgentPhone2")));
                user.jobState = "1";
                user.contactState = "1";
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", user.view());
                data.put("userInfo", attest.userInfo(user));
                data.put("userJob", AttestStore.jobView(user.id, job));
                return Reply.ok("保存成功", data);
            }
        });
    }

    /** The carrier checks the submitted service password: its SMS code is sent, or the password is asked again. */
    private void checkServicePassword(Store.User user, AttestStore.TelecomTask task) {
        String expected = attest.carrierPasswords.get(user.phone);
        task.status = "suspended";
        if (expected == null) {
            task.status = "upcfailed";
            task.reason = "运营商暂不支持该号码认证";
            task.type = "3";
            user.telecomState = "3";
        } else if (!expected.equals(task.password)) {
            task.need = "service_password";
            task.reason = "服务密码错误，请重新输入";
            user.telecomState = "3";
        } else {
            task.need = "sms_code";
            task.reason = "";
            store.sendSms(user.phone, SMS_CARRIER);
        }
    }

    private static Map<String, Object> owner(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", user.name);
        data.put("idcard", user.idcard);
        return data;
    }

    private Reply imageCode(AttestStore.PwdResetTask task, String message, Store.User user) throws IOException {
        task.imageCode = store.randomDigits(4);
        return pwdReset(101, message, user, owner(user),
                Base64.getEncoder().encodeToString(BasicApi.drawCode(task.imageCode)));
    }

    /** The carrier password-reset answer: an int code (0 = the request went through) and the carrier's opt_code. */
    private static Reply pwdReset(int optCode, String message, Store.User user, Map<String, Object> data) {
        return pwdReset(optCode, message, user, data, null);
    }

    /** authCode: the Base64 PNG of an image code the user must type. */
    private static Reply pwdReset(int optCode, String message, Store.User user, Map<String, Object> data,
                                  String authCode) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", 0);
        json.put("opt_code", String.valueOf(optCode));
        json.put("message", message);
        json.put("phone", user.phone);
        json.put("auth_code", authCode);
        json.put("data", data);
        return Reply.bytes("application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
