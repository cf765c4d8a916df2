/*
 * Stores the user's bound bank card. save hands the work to the shared request thread pool, which
 * copies card number, bank name and location into preferences and then replaces the single
 * UserBank row. findUserBank and getBankEntity look that row up by userId.
 */
package com.galsavan.helper;

import com.valvivik.manager.DatabaseManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;
import com.galsavan.dao.UserBankDao;
import com.galsavan.entity.BankEntity;
import com.galsavan.entity.UserBank;

/**
 * <b>类描述</b>：UserBank数据操作辅助类 <br/>
 */
public class UserBankDaoHelper {
    private final UserBankDao dao;
    private final SharedPreferanceUtils sharedPreferences;

    private UserBankDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getUserBankDao();
        this.sharedPreferences = SharedPreferanceUtils.getInstance();

    }

    public static UserBankDaoHelper getInstance() {
        return UserBankDaoHelper.Holder.instance;
    }


    public void save(final UserBank userBank) {
        if (userBank == null) {
            return;
        }

        // Runs off the caller's thread, so save returns before anything is written, and a read
        // right after save may still see the old card. Exceptions are logged inside the task and
        // never reach the caller.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String bankNumber = userBank.getBankCard();
                    sharedPreferences.setBank(bankNumber);
                    String bankName = userBank.getDeposit();
                    sharedPreferences.setBankName(bankName);
                    sharedPreferences.setUserBankProvince(userBank.getProvince());
                    sharedPreferences.setUserBankCity(userBank.getCity());
                    sharedPreferences.setUserBankArea(userBank.getArea());
                    // City and area are joined with no separator into the general city preference,
                    // e.g. city X and area Y give XY.
                    String cityAndArea = userBank.getCity() + userBank.getArea();
                    sharedPreferences.setCity(cityAndArea);

                    saveToDatabase(userBank);
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                    e.printStackTrace();
                }
            }
        });


    }

    private void saveToDatabase(UserBank userBank) {
        if (userBank == null) {
            return;
        }
        try {
            // Clearing first keeps a single row in the table, so the userId lookups below find at
            // most one match for unique().
            dao.deleteAll();
            dao.insertOrReplace(userBank);
        } catch (Exception ignored) {

        }
    }


    /**
     * 查询用户绑定银行
     *
     * @return 用户绑定银行，查询失败时为null
     */
    public UserBank findUserBank(String userId) {
        UserBank userInfo = null;
        try {
            // unique() returns null when no row matches the id; a query error is printed and also
            // yields null.
            userInfo = dao.queryBuilder().where(UserBankDao.Properties.userId.eq(userId))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public BankEntity getBankEntity(String userId) {
        // Unlike findUserBank, this query has no try block, so a greenDAO exception reaches the
        // caller; a missing row gives null instead of a BankEntity.
        UserBank userInfo = dao.queryBuilder().where(UserBankDao.Properties.userId.eq(userId))
                .build().unique();
        return (userInfo == null) ? null : userInfo.getBank();
    }

    private static class Holder {
        private static final UserBankDaoHelper instance = new UserBankDaoHelper();
    }

}
