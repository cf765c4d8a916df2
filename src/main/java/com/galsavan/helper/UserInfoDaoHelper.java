/*
 * Keeps the user's identity record. save writes name and ID card number through static preference
 * setters and then replaces the single row of the UserInfo table. getUserInfo and queryUserInfo
 * read that row by userId. Query errors are printed and produce null, so callers see a null result
 * rather than an exception.
 */
package com.galsavan.helper;

import com.valvivik.manager.DatabaseManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;
import com.galsavan.dao.UserInfoDao;
import com.galsavan.entity.UserInfo;

/**
 * <b>类描述</b>：用户基本信息 数据库 操作辅助类 <br/>
 */
public class UserInfoDaoHelper {
    private final UserInfoDao dao;
    private final SharedPreferanceUtils sharedPreferences;

    public static UserInfoDaoHelper getInstance() {
        return Holder.instance;
    }

    private UserInfoDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getUserInfoDao();
        this.sharedPreferences = SharedPreferanceUtils.getInstance();
    }

    /**
     * 获取本地用户信息
     *
     * @param userId 用户ID
     * @return 本地数据库存储的登录用户信息
     */
    public UserInfo getUserInfo(String userId) {
        // Thin alias for queryUserInfo; both return the same row or null.
        return queryUserInfo(userId);
    }

    private void saveToDatabase(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            // Deleting all rows first leaves only this record, even when it belongs to a different
            // userId, so a lookup for an earlier user returns null afterwards.
            dao.deleteAll();
            dao.insertOrReplace(userInfo);
        } catch (Exception ignored) {

        }
    }

    /**
     * 保存用户基本信息：姓名和身份证号写入本地配置，并替换数据库中已有的记录
     *
     * @param userInfo 用户基本信息
     */
    public void save(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            String name = userInfo.getName();
            // Name and ID are written before the database step, so they stay saved even when the
            // row replacement fails silently.
            SharedPreferanceUtils.setName(name);

            String id = userInfo.getIdcard();
            SharedPreferanceUtils.setId(id);
            saveToDatabase(userInfo);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 查询用户基本信息
     *
     * @param userId 用户ID
     * @return 用户基本信息，查询失败时为null
     */
    public UserInfo queryUserInfo(String userId) {
        UserInfo userInfo = null;
        try {
            // Filters on the userId column; because the table holds one row, this matches only
            // when the ids agree, and no match gives null.
            userInfo = dao.queryBuilder().where(UserInfoDao.Properties.userId.eq(userId))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }


    private static class Holder {
        private static final UserInfoDaoHelper instance = new UserInfoDaoHelper();
    }

}
