/*
 * Keeps at most one CreditCard row in its greenDAO table behind a lazily built singleton. save
 * clears the table and inserts, update edits the stored row in place, and getCard reads that row
 * back. Write errors are caught and dropped, so callers never see them.
 */
package com.galsavan.helper;

import com.valvivik.entity.CreditCard;
import com.valvivik.manager.DatabaseManager;
import com.galsavan.dao.CreditCardDao;

/**
 * <b>类描述</b>：信用卡 数据库 操作辅助类 <br/>
 */
public class CreditCardDaoHelper {
    private final CreditCardDao dao;

    public static CreditCardDaoHelper getInstance() {
        return CreditCardDaoHelper.Holder.instance;
    }

    private CreditCardDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getCreditCardDao();
    }

    public void save(final CreditCard userInfo) {

        try {
            // The table is emptied before the null check, so save(null) still deletes the stored
            // card.
            clear();
            if (userInfo == null) {
                return;
            }

            dao.insertOrReplace(userInfo);
        } catch (Exception ignored) {

        }
    }

    /**
     * 更新信用卡信息
     *
     * @param userInfo 信用卡信息
     */
    public void update(final CreditCard userInfo) {
        try {
            dao.update(userInfo);
        } catch (Exception ignored) {

        }
    }


    /**
     * 查询信用卡信息
     *
     * @return 信用卡信息
     */
    public CreditCard getCard() {
        // unique() returns null when the table is empty and throws if more than one row exists,
        // which this helper's clear-then-insert keeps from happening.
        return dao.queryBuilder().build().unique();
    }


    public void clear() {
        try {
            dao.deleteAll();
        } catch (Exception ignored) {

        }
    }

    /**
     * Holder-class idiom: the JVM builds the instance on the first getInstance call, thread-safely
     * and without explicit locking.
     */
    private static class Holder {
        private static final CreditCardDaoHelper instance = new CreditCardDaoHelper();
    }

}
