package com.galsavan.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.valvivik.entity.CreditCard;
import com.galsavan.entity.CreditRating;
import com.galsavan.entity.User;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig creditCardDaoConfig;
    private final DaoConfig creditRatingDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userJobDaoConfig;
    private final DaoConfig userBankDaoConfig;

    private final CreditCardDao creditCardDao;
    private final CreditRatingDao creditRatingDao;
    private final UserDao userDao;
    private final UserInfoDao userInfoDao;
    private final UserJobDao userJobDao;
    private final UserBankDao userBankDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        creditCardDaoConfig = daoConfigMap.get(CreditCardDao.class).clone();
        creditCardDaoConfig.initIdentityScope(type);

        creditRatingDaoConfig = daoConfigMap.get(CreditRatingDao.class).clone();
        creditRatingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userJobDaoConfig = daoConfigMap.get(UserJobDao.class).clone();
        userJobDaoConfig.initIdentityScope(type);

        userBankDaoConfig = daoConfigMap.get(UserBankDao.class).clone();
        userBankDaoConfig.initIdentityScope(type);

        creditCardDao = new CreditCardDao(creditCardDaoConfig, this);
        creditRatingDao = new CreditRatingDao(creditRatingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userJobDao = new UserJobDao(userJobDaoConfig, this);
        userBankDao = new UserBankDao(userBankDaoConfig, this);

        registerDao(CreditCard.class, creditCardDao);
        registerDao(CreditRating.class, creditRatingDao);
        registerDao(User.class, userDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(UserJob.class, userJobDao);
        registerDao(UserBank.class, userBankDao);
    }

    public CreditCardDao getCreditCardDao() {
        return creditCardDao;
    }

    public CreditRatingDao getCreditRatingDao() {
        return creditRatingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserJobDao getUserJobDao() {
        return userJobDao;
    }

    public UserBankDao getUserBankDao() {
        return userBankDao;
    }

}
