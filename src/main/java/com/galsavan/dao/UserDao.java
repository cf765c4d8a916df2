package com.galsavan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsavan.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property auditState = new Property(5, String.class, "auditState", false, "AUDIT_STATE");
        public final static Property infoState = new Property(6, String.class, "infoState", false, "INFO_STATE");
        public final static Property identityState = new Property(7, String.class, "identityState", false, "IDENTITY_STATE");
        public final static Property telecomState = new Property(8, String.class, "telecomState", false, "TELECOM_STATE");
        public final static Property isBindBankCard = new Property(9, String.class, "isBindBankCard", false, "IS_BIND_BANK_CARD");
        public final static Property emergencyContactState = new Property(10, String.class, "emergencyContactState", false, "EMERGENCY_CONTACT_STATE");
        public final static Property jobState = new Property(11, String.class, "jobState", false, "JOB_STATE");
        public final static Property zhimaState = new Property(12, String.class, "zhimaState", false, "ZHIMA_STATE");
        public final static Property haixiangAuthState = new Property(13, String.class, "haixiangAuthState", false, "HAIXIANG_AUTH_STATE");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOKEN\" TEXT," + // 1: token
                "\"PASSWORD\" TEXT," + // 2: password
                "\"PHONE\" TEXT," + // 3: phone
                "\"NAME\" TEXT," + // 4: name
                "\"AUDIT_STATE\" TEXT," + // 5: auditState
                "\"INFO_STATE\" TEXT," + // 6: infoState
                "\"IDENTITY_STATE\" TEXT," + // 7: identityState
                "\"TELECOM_STATE\" TEXT," + // 8: telecomState
                "\"IS_BIND_BANK_CARD\" TEXT," + // 9: isBindBankCard
                "\"EMERGENCY_CONTACT_STATE\" TEXT," + // 10: emergencyContactState
                "\"JOB_STATE\" TEXT," + // 11: jobState
                "\"ZHIMA_STATE\" TEXT," + // 12: zhimaState
                "\"HAIXIANG_AUTH_STATE\" TEXT);"); // 13: haixiangAuthState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String auditState = entity.getAuditState();
        if (auditState != null) {
            stmt.bindString(6, auditState);
        }
 
        String infoState = entity.getInfoState();
        if (infoState != null) {
            stmt.bindString(7, infoState);
        }
 
        String identityState = entity.getIdentityState();
        if (identityState != null) {
            stmt.bindString(8, identityState);
        }
 
        String telecomState = entity.getTelecomState();
        if (telecomState != null) {
            stmt.bindString(9, telecomState);
        }
 
        String isBindBankCard = entity.getIsBindBankCard();
        if (isBindBankCard != null) {
            stmt.bindString(10, isBindBankCard);
        }
 
        String emergencyContactState = entity.getEmergencyContactState();
        if (emergencyContactState != null) {
            stmt.bindString(11, emergencyContactState);
        }
 
        String jobState = entity.getJobState();
        if (jobState != null) {
            stmt.bindString(12, jobState);
        }
 
        String zhimaState = entity.getZhimaState();
        if (zhimaState != null) {
            stmt.bindString(13, zhimaState);
        }
 
        String haixiangAuthState = entity.getHaixiangAuthState();
        if (haixiangAuthState != null) {
            stmt.bindString(14, haixiangAuthState);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String auditState = entity.getAuditState();
        if (auditState != null) {
            stmt.bindString(6, auditState);
        }
 
        String infoState = entity.getInfoState();
        if (infoState != null) {
            stmt.bindString(7, infoState);
        }
 
        String identityState = entity.getIdentityState();
        if (identityState != null) {
            stmt.bindString(8, identityState);
        }
 
        String telecomState = entity.getTelecomState();
        if (telecomState != null) {
            stmt.bindString(9, telecomState);
        }
 
        String isBindBankCard = entity.getIsBindBankCard();
        if (isBindBankCard != null) {
            stmt.bindString(10, isBindBankCard);
        }
 
        String emergencyContactState = entity.getEmergencyContactState();
        if (emergencyContactState != null) {
            stmt.bindString(11, emergencyContactState);
        }
 
        String jobState = entity.getJobState();
        if (jobState != null) {
            stmt.bindString(12, jobState);
        }
 
        String zhimaState = entity.getZhimaState();
        if (zhimaState != null) {
            stmt.bindString(13, zhimaState);
        }
 
        String haixiangAuthState = entity.getHaixiangAuthState();
        if (haixiangAuthState != null) {
            stmt.bindString(14, haixiangAuthState);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // auditState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // infoState
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // identityState
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // telecomState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isBindBankCard
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // emergencyContactState
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // jobState
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // zhimaState
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // haixiangAuthState
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuditState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfoState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIdentityState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTelecomState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsBindBankCard(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmergencyContactState(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJobState(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setZhimaState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHaixiangAuthState(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
