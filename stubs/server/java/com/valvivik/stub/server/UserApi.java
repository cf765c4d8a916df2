// Part of the backend stand-in (StubServer): /user/* account endpoints: log in, register, SMS codes, passwords,
// phone change, log out, device/operate/push records and the "personal centre" snapshot.
package com.valvivik.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApi {

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void install(Routes routes) {
        routes.anonymous("/user/loginNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                return login(r);
            }
        });
        routes.anonymous("/user/sendMessageCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String phone = r.get("phone");
                if (!store.smsTokenValid(r.get("token"))) {
                    return Reply.fail("短信令牌无效");
                }
                if (store.userByPhone(phone) == null) {
                    return Reply.fail("该手机号尚未注册");
                }
                // After 3 failed SMS logins the app shows the image-code box and sends its text.
                if (store.smsLoginFails(phone) >= 3 && !store.captchaMatches(r.get("uuid"), r.get("code"))) {
                    return Reply.fail("图形验证码错误");
                }
                store.sendSms(phone, Store.SMS_LOGIN);
                return Reply.ok("验证码已发送", null);
            }
        });
        // Registration and change phone both ask it for a number that must not be taken yet.
        routes.anonymous("/user/registCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String phone = r.get("phone");
                Reply refused = checkSmsRequest(r);
                if (refused != null) {
                    return refused;
                }
                if (store.userByPhone(phone) != null) {
                    return Reply.fail("该手机号已注册");
                }
                store.sendSms(phone, Store.SMS_REGISTER);
                return Reply.ok("验证码已发送", null);
            }
        });
        routes.anonymous("/user/registNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String phone = r.get("phone");
                if (phone.isEmpty() || r.get("password").isEmpty()) {
                    return Reply.fail("手机号和密码不能为空");
                }
                if (store.userByPhone(phone) != null) {
                    return Reply.fail("该手机号已注册");
                }
                if (!store.takeSms(phone, Store.SMS_REGISTER, r.get("code"))) {
                    return Reply.fail("短信验证码错误");
                }
                Store.User user = store.addUser(phone, r.get("password"));
                user.inviteMobile = r.get("inviteMobile");
                user.channelCode = r.get("channelCode");
                return Reply.ok("注册成功", user.view());
            }
        });
        routes.anonymous("/user/forgetPasswordCode", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String phone = r.get("phone");
                Reply refused = checkSmsRequest(r);
                if (refused != null) {
                    return refused;
                }
                if (store.userByPhone(phone) == null) {
                    return Reply.fail("该手机号尚未注册");
                }
                store.sendSms(phone, Store.SMS_FORGET);
                return Reply.ok("验证码已发送", null);
            }
        });
        routes.anonymous("/user/resetNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                String phone = r.get("phone");
                Store.User user = store.userByPhone(phone);
                if (user == null) {
                    return Reply.fail("该手机号尚未注册");
                }
                if (r.get("password").isEmpty()) {
                    return Reply.fail("密码不能为空");
                }
                if (!store.takeSms(phone, Store.SMS_FORGET, r.get("code"))) {
                    return Reply.fail("短信验证码错误");
                }
                user.passwordHash = r.get("password");
                return Reply.ok("密码重置成功", new LinkedHashMap<String, Object>());
            }
        });
        Routes.Handler modifyPassword = new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                if (!user.phone.equals(r.get("phone"))) {
                    return Reply.fail("手机号与当前账号不符");
                }
                if (r.get("newPassword").isEmpty()) {
                    return Reply.fail("密码不能为空");
                }
                if (!store.takeSms(user.phone, Store.SMS_FORGET, r.get("code"))) {
                    return Reply.fail("短信验证码错误");
                }
                user.passwordHash = r.get("newPassword");
                return Reply.ok("密码修改成功", user.view());
            }
        };
        routes.session("/user/modifyPassword", modifyPassword);
        routes.session("/user/changePasswordNew", modifyPassword);
        routes.session("/user/changePhoneNew", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                String newPhone = r.get("newPhone");
                if (!store.passwordMatches(user, r.get("password"))) {
                    return Reply.fail("登录密码错误");
                }
                if (newPhone.isEmpty() || r.get("newPassword").isEmpty()) {
                    return Reply.fail("新手机号不能为空");
                }
                if (store.userByPhone(newPhone) != null) {
                    return Reply.fail("该手机号已注册");
                }
                if (!store.takeSms(newPhone, Store.SMS_REGISTER, r.get("code"))) {
                    return Reply.fail("短信验证码错误");
                }
                user.phone = newPhone;
                user.passwordHash = r.get("newPassword");
                // the carrier check belongs to the old number
                user.telecomState = "0";
                return Reply.ok("手机号修改成功", user.view());
            }
        });
        routes.session("/user/logout", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                r.user.token = null;
                return Reply.ok("退出成功", new LinkedHashMap<String, Object>());
            }
        });
        // Usage points the app kept (BuriedPointManager.uploadPoints, sent when the user taps log out).
        routes.anonymous("/user/buryingPoint", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("buryingPoint", r);
                return Reply.ok(null);
            }
        });
        routes.session("/user/phone/code", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (!store.smsTokenValid(r.get("smstoken"))) {
                    return Reply.fail("短信令牌无效");
                }
                if (!store.captchaMatches(r.get("uuid"), r.get("code"))) {
                    return Reply.fail("图形验证码错误");
                }
                store.sendSms(r.user.phone, Store.SMS_VERIFY);
                return Reply.ok("验证码已发送", null);
            }
        });
        routes.session("/user/code/check", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                if (!store.takeSms(r.user.phone, Store.SMS_VERIFY, r.get("code"))) {
                    return Reply.fail("短信验证码错误");
                }
                return Reply.ok("验证成功", r.user.view());
            }
        });
        routes.anonymous("/user/uploadDeviceInfo", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("device", r);
                return Reply.ok(new LinkedHashMap<String, Object>());
            }
        });
        routes.anonymous("/user/saveUserOperateLog", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                store.log("operateLog", r);
                return Reply.ok(null);
            }
        });
        routes.session("/user/bindChannelId", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                r.user.channelId = r.get("channelId");
                store.log("pushChannel", r);
                return Reply.ok(null);
            }
        });
        routes.session("/user/myAccount", new Routes.Handler() {
            @Override
            public Reply handle(Request r) {
                Store.User user = r.user;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", user.view());
                data.put("userInfo", user.infoView());
                data.put("userBank", MineApi.userBank(store, user));
                putCards(data, user);
                data.put("myOrderUrl", store.myOrderUrl);
                data.put("customerMobile", store.customerMobile);
                data.put("countNoRepay", store.unpaidBills(user).size());
                data.put("overdueStatus", store.overdueStatus(user));
                return Reply.ok(data);
            }
        });
    }

    /**
     * Password login (loginType 1), SMS login (loginType 0), and the auto-logins without loginType (stored hash
     * at start-up, plain password right after register).
     */
    private Reply login(Request r) {
        String phone = r.get("phone");
        Store.User user = store.userByPhone(phone);
        if ("0".equals(r.get("loginType"))) {
            if (user == null) {
                store.smsLoginFailed(phone);
                return Reply.fail("该手机号尚未注册");
            }
            if (!store.takeSms(phone, Store.SMS_LOGIN, r.get("messageCode"))) {
                store.smsLoginFailed(phone);
                return Reply.fail("短信验证码错误");
            }
            store.smsLoginSucceeded(phone);
        } else if (user == null || !store.passwordMatches(user, r.get("password"))) {
            return Reply.fail("手机号或密码错误");
        }
        store.startSession(user);
        List<Store.Bill> unpaid = store.unpaidBills(user);
        List<String> playDates = new ArrayList<>();
        for (Store.Bill bill : unpaid) {
            playDates.add(String.valueOf(bill.playDate));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user.view());
        data.put("userInfo", user.infoView());
        AttestStore.Job job = store.attest.jobs.get(user.id);
        data.put("userJob", job == null ? null : AttestStore.jobView(user.id, job));
        data.put("userBank", MineApi.userBank(store, user));
        data.put("isNeedBuyFee", store.isNeedBuyFee(user));
        data.put("countNoRepay", unpaid.size());
        data.put("overdueStatus", store.overdueStatus(user));
        data.put("playDates", playDates);
        putCards(data, user);
        Map<String, Object> openStates = new LinkedHashMap<>();
        for (String flag : new String[] {"zhimaStatus", "haixiangStatus", "isMustHaixiang", "loanVoucherStatus",
                "lianlianPayStatus", "rongbaoPayStatus", "aliPayStatus"}) {
            openStates.put(flag, store.openStates.containsKey(flag) ? store.openStates.get(flag) : "0");
        }
        data.put("openStates", openStates);
        return Reply.ok("登录成功", data);
    }

    /** The user's current card as the app's VipCard and CreditCard, null when the user holds none. */
    private void putCards(Map<String, Object> data, Store.User user) {
        Members.Card card = store.members.liveCard(user);
        data.put("card", card == null ? null : Members.vipCardView(card));
        data.put("creditCard", card == null ? null : Members.creditCardView(card));
    }

    /** SMS-code requests of the register/reset/change screens carry the SMS token and the image code. */
    private Reply checkSmsRequest(Request r) {
        if (r.get("phone").isEmpty()) {
            return Reply.fail("请输入手机号");
        }
        if (!store.smsTokenValid(r.get("token"))) {
            return Reply.fail("短信令牌无效");
        }
        if (!store.captchaMatches(r.get("uuid"), r.get("code"))) {
            return Reply.fail("图形验证码错误");
        }
        return null;
    }
}
