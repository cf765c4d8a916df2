package com.galsavan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsavan.entity.UserJob;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_JOB".
*/
public class UserJobDao extends AbstractDao<UserJob, Long> {

    public static final String TABLENAME = "USER_JOB";

    /**
     * Properties of entity UserJob.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userIdProperty = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property company = new Property(2, String.class, "company", false, "COMPANY");
        public final static Property jobName = new Property(3, String.class, "jobName", false, "JOB_NAME");
        public final static Property job = new Property(4, String.class, "job", false, "JOB");
        public final static Property province = new Property(5, String.class, "province", false, "PROVINCE");
        public final static Property city = new Property(6, String.class, "city", false, "CITY");
        public final static Property area = new Property(7, String.class, "area", false, "AREA");
        public final static Property address = new Property(8, String.class, "address", false, "ADDRESS");
        public final static Property phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property profession = new Property(10, String.class, "profession", false, "PROFESSION");
        public final static Property childProfession = new Property(11, String.class, "childProfession", false, "CHILD_PROFESSION");
    }

    public UserJobDao(DaoConfig config) {
        super(config);
    }
    
    public UserJobDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_JOB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"COMPANY\" TEXT," + // 2: company
                "\"JOB_NAME\" TEXT," + // 3: jobName
                "\"JOB\" TEXT," + // 4: job
                "\"PROVINCE\" TEXT," + // 5: province
                "\"CITY\" TEXT," + // 6: city
                "\"AREA\" TEXT," + // 7: area
                "\"ADDRESS\" TEXT," + // 8: address
                "\"PHONE\" TEXT," + // 9: phone
                "\"PROFESSION\" TEXT," + // 10: profession
                "\"CHILD_PROFESSION\" TEXT);"); // 11: childProfession
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_JOB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserJob entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(3, company);
        }
 
        String jobName = entity.getJobName();
        if (jobName != null) {
            stmt.bindString(4, jobName);
        }
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(5, job);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(11, profession);
        }
 
        String childProfession = entity.getChildProfession();
        if (childProfession != null) {
            stmt.bindString(12, childProfession);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserJob entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(3, company);
        }
 
        String jobName = entity.getJobName();
        if (jobName != null) {
            stmt.bindString(4, jobName);
        }
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(5, job);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String profession = entity.getProfession();
        if (profession != null) {
            stmt.bindString(11, profession);
        }
 
        String childProfession = entity.getChildProfession();
        if (childProfession != null) {
            stmt.bindString(12, childProfession);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserJob readEntity(Cursor cursor, int offset) {
        UserJob entity = new UserJob( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // company
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jobName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // job
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // province
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // profession
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // childProfession
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserJob entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCompany(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJobName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJob(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProfession(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChildProfession(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserJob entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserJob entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserJob entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
