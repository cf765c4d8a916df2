/*
 * Stores the user's job details. save queues a task on the request thread pool that copies phone,
 * address, company, job and location fields into preferences, replaces the single UserJob row, and
 * then derives a combined profession label. getUserJob reads the row back by numeric user id. The
 * work is asynchronous, so callers cannot rely on the new values being visible when save returns.
 */
package com.galsavan.helper;

import android.text.TextUtils;

import com.valvivik.manager.DatabaseManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SharedPreferanceUtils;
import com.valvivik.utils.LogUtils;
import com.galsavan.dao.UserJobDao;
import com.galsavan.entity.UserJob;

/**
 * <b>类描述</b>：工作信息 数据库 操作辅助类 <br/>
 */
public class UserJobDaoHelper {
    private final UserJobDao dao;
    private final SharedPreferanceUtils sharedPreferences;

    public static UserJobDaoHelper getInstance() {
        return UserJobDaoHelper.Holder.instance;
    }

    private UserJobDaoHelper() {
        this.dao = DatabaseManager.getInstance().getDaoSession().getUserJobDao();
        this.sharedPreferences = SharedPreferanceUtils.getInstance();

    }

    public void save(final UserJob userJob) {
        if (userJob == null) {
            return;
        }
        // The task captures the UserJob reference, so changes the caller makes to that object
        // after save returns may be what gets stored.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String phone = userJob.getPhone();
                    String province = userJob.getProvince();
                    String city = userJob.getCity();
                    String address = userJob.getAddress();
                    String job = userJob.getJobName();
                    String company = userJob.getCompany();


                    String area = userJob.getArea();
                    String jobNumber = userJob.getJob();
                    // The address preference is the city followed by the street address with no
                    // separator, e.g. X and Y give XY.
                    sharedPreferences.setAddress(city + address);
                    sharedPreferences.setCompany(company);
                    sharedPreferences.setJobNumber(jobNumber);
                    SharedPreferanceUtils.setJob(job);
                    sharedPreferences.setProvince(province);

                    sharedPreferences.setArea(area);
                    // The same city is written to two keys. setCity is also written by
                    // UserBankDaoHelper with city plus area, so whichever save runs last decides
                    // its value.
                    sharedPreferences.setCity1(city);
                    sharedPreferences.setCity(city);
                    sharedPreferences.setPhone(phone);
                    saveToDatabase(userJob);

                    String profession = userJob.getProfession();
                    String childProfession = userJob.getChildProfession();
                    // Both parts must be non-empty to form a label, e.g. A and B give A-B; if
                    // either is null or empty, the label is cleared to an empty string.
                    if (!TextUtils.isEmpty(profession) && !TextUtils.isEmpty(childProfession)) {
                        sharedPreferences.setUserJobProfession(profession + "-" + childProfession);
                    } else {
                        sharedPreferences.setUserJobProfession("");
                    }
                } catch (Exception e) {
                    LogUtils.logError(e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    private void saveToDatabase(UserJob userJob) {
        if (userJob == null) {
            return;
        }
        try {
            dao.deleteAll();
            dao.insertOrReplace(userJob);
        } catch (Exception ignored) {

        }
    }


    /**
     * 查询用户工作基本信息
     *
     * @return 用户工作基本信息，查询失败时为null
     */
    public UserJob getUserJob(Long userId) {
        UserJob job = null;

        try {
            // Filters on userIdProperty with a Long id; no match, or a query error, returns null.
            job = dao.queryBuilder().where(UserJobDao.Properties.userIdProperty.eq(userId))
                    .build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return job;
    }

    private static class Holder {
        private static final UserJobDaoHelper instance = new UserJobDaoHelper();
    }

}
