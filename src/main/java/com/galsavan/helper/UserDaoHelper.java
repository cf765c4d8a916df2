/*
 * Holds the logged-in User. save publishes it through Constants.CURRENT_USER, replaces the single
 * row of the greenDAO user table, and spreads token, id, phone, name and verification states
 * across SharedPreferanceUtils and SpUtils. getUser reads the stored row back. All writes run on
 * the calling thread; an exception partway through is logged and leaves the later preferences
 * unwritten.
 */
package com.galsavan.helper;

import com.valvivik.manager.DatabaseManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.shared.SpUtils;
import com.valvivik.utils.Constants;
import com.valvivik.utils.LogUtils;
import com.galsavan.dao.UserDao;
import com.galsavan.entity.User;

/**
 * <b>类描述</b>：用户 数据库 操作辅助类 <br/>
 */
public class UserDaoHelper {
    private final UserDao dao;
    private final SharedPreferanceUtils sharedPreferences;

    private UserDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getUserDao();
        this.sharedPreferences = SharedPreferanceUtils.getInstance();

    }

    public static UserDaoHelper getInstance() {
        return UserDaoHelper.Holder.instance;
    }


    public void save(final User user) {
        if (user == null) {
            return;
        }
        // Set before the try block, so the in-memory user changes even if persisting throws.
        Constants.CURRENT_USER = user;

        try {
            String token = user.getToken();
            Long userId = user.getId();
            Constants.CURRENT_USER = user;
            saveToDatabase(user);

            // The id is a Long, so uid is its decimal text, e.g. 42 becomes 42 as a string; the
            // same id is written again to SpUtils below.
            String uid = String.valueOf(userId);
            SharedPreferanceUtils.setUserIdentifier(uid);
            SharedPreferanceUtils.setToken(token);

            // SpUtils keeps a second copy of phone, token and id, so code reading either store
            // sees the same login.
            SpUtils.getInstance().setUserPhone(user.getPhone());
            SpUtils.getInstance().setToken(user.getToken());
            SpUtils.getInstance().setUserId(user.getId() + "");



            String name = user.getName();
            String phone = user.getPhone();
            sharedPreferences.setUsername(name);
            sharedPreferences.setPhone2(phone);

            String jobState = user.getJobState();
            String emergencyContactState = user.getEmergencyContactState();
            String identityState = user.getIdentityState();
            String telecomState = user.getTelecomState();
            String isBindBankCard = user.getIsBindBankCard();
            String haixiangAuthState = user.getHaixiangAuthState();
            // Verification states are stored as the raw strings from the User, with no mapping or
            // defaulting.
            SharedPreferanceUtils.setHaixiang(haixiangAuthState);
            SharedPreferanceUtils.setBindBank(isBindBankCard);
            SharedPreferanceUtils.setStateTs(jobState);
            SharedPreferanceUtils.setEmergency(emergencyContactState);
            SharedPreferanceUtils.setIdCard(identityState);
            SharedPreferanceUtils.setTelecon(telecomState);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            e.printStackTrace();
        }

    }

    private void saveToDatabase(User user) {
        if (user == null) {
            return;
        }
        try {
            dao.deleteAll();
            dao.insertOrReplace(user);
        } catch (Exception ignored) {

        }
    }


    /**
     * 查询用户基本信息
     *
     * @return 用户基本信息，查询失败时为null
     */
    public User getUser() {
        User user = null;
        try {
            // unique() yields null on an empty table; the delete-then-insert in save keeps at most
            // one row, so duplicates do not make it throw.
            user = dao.queryBuilder().build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }


    private static class Holder {
        private static final UserDaoHelper instance = new UserDaoHelper();
    }

}
