/*
 * Records the user's credit rating in two places. The credit line limits go to shared preferences
 * as text, and the whole CreditRating replaces the single row of its greenDAO table. getRating
 * reads that row back and returns null on an empty table or a query error.
 */
package com.galsavan.helper;

import com.valvivik.manager.DatabaseManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;
import com.galsavan.dao.CreditRatingDao;
import com.galsavan.entity.CreditRating;

/**
 * <b>类描述</b>：CreditRating 数据库 操作辅助类 <br/>
 */
public class CreditRatingDaoHelper {
    private final CreditRatingDao dao;
    private final SharedPreferanceUtils sharedPreferences;

    private CreditRatingDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getCreditRatingDao();
        this.sharedPreferences = SharedPreferanceUtils.getInstance();

    }

    public static CreditRatingDaoHelper getInstance() {
        return CreditRatingDaoHelper.Holder.instance;
    }


    public void save(final CreditRating userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            // Concatenating with an empty string stores the limits as text, e.g. a line of 5000 is
            // saved as 5000. Both limits are written before the database step, so they remain even
            // if the row replacement fails.
            SharedPreferanceUtils.setMaxLoanMoney(userInfo.getCreditLine() + "");
            SharedPreferanceUtils.setMinLoanMoney(userInfo.getCreditMinLine() + "");
            saveToDatabase(userInfo);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
            e.printStackTrace();
        }

    }

    private void saveToDatabase(CreditRating userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            // Deleting every row before inserting keeps the table at one rating, which getRating's
            // unique() query relies on.
            dao.deleteAll();
            dao.insertOrReplace(userInfo);
        } catch (Exception ignored) {

        }
    }


    /**
     * 查询信用评级
     *
     * @return 信用评级，查询失败时为null
     */
    public CreditRating getRating() {
        CreditRating rating = null;
        try {
            rating = dao.queryBuilder().build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rating;
    }


    private static class Holder {
        private static final CreditRatingDaoHelper instance = new CreditRatingDaoHelper();
    }

}
