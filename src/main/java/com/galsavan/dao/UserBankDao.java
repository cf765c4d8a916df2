package com.galsavan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsavan.entity.BankEntity;
import com.galsavan.entity.UserBank;
import com.galsavan.entity.converent.BankEntityConverent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_BANK".
*/
public class UserBankDao extends AbstractDao<UserBank, Long> {

    public static final String TABLENAME = "USER_BANK";

    /**
     * Properties of entity UserBank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property bankCard = new Property(2, String.class, "bankCard", false, "BANK_CARD");
        public final static Property deposit = new Property(3, String.class, "deposit", false, "DEPOSIT");
        public final static Property bankId = new Property(4, Long.class, "bankId", false, "BANK_ID");
        public final static Property province = new Property(5, String.class, "province", false, "PROVINCE");
        public final static Property city = new Property(6, String.class, "city", false, "CITY");
        public final static Property area = new Property(7, String.class, "area", false, "AREA");
        public final static Property phoneNo = new Property(8, String.class, "phoneNo", false, "PHONE_NO");
        public final static Property creditNo = new Property(9, String.class, "creditNo", false, "CREDIT_NO");
        public final static Property bank = new Property(10, String.class, "bank", false, "BANK");
    }

    private final BankEntityConverent bankConverter = new BankEntityConverent();

    public UserBankDao(DaoConfig config) {
        super(config);
    }
    
    public UserBankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BANK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"BANK_CARD\" TEXT," + // 2: bankCard
                "\"DEPOSIT\" TEXT," + // 3: deposit
                "\"BANK_ID\" INTEGER," + // 4: bankId
                "\"PROVINCE\" TEXT," + // 5: province
                "\"CITY\" TEXT," + // 6: city
                "\"AREA\" TEXT," + // 7: area
                "\"PHONE_NO\" TEXT," + // 8: phoneNo
                "\"CREDIT_NO\" TEXT," + // 9: creditNo
                "\"BANK\" TEXT);"); // 10: bank
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BANK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBank entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String bankCard = entity.getBankCard();
        if (bankCard != null) {
            stmt.bindString(3, bankCard);
        }
 
        String deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindString(4, deposit);
        }
 
        Long bankId = entity.getBankId();
        if (bankId != null) {
            stmt.bindLong(5, bankId);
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
 
        String phoneNo = entity.getPhoneNo();
        if (phoneNo != null) {
            stmt.bindString(9, phoneNo);
        }
 
        String creditNo = entity.getCreditNo();
        if (creditNo != null) {
            stmt.bindString(10, creditNo);
        }
 
        BankEntity bank = entity.getBank();
        if (bank != null) {
            stmt.bindString(11, bankConverter.convertToDatabaseValue(bank));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBank entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String bankCard = entity.getBankCard();
        if (bankCard != null) {
            stmt.bindString(3, bankCard);
        }
 
        String deposit = entity.getDeposit();
        if (deposit != null) {
            stmt.bindString(4, deposit);
        }
 
        Long bankId = entity.getBankId();
        if (bankId != null) {
            stmt.bindLong(5, bankId);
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
 
        String phoneNo = entity.getPhoneNo();
        if (phoneNo != null) {
            stmt.bindString(9, phoneNo);
        }
 
        String creditNo = entity.getCreditNo();
        if (creditNo != null) {
            stmt.bindString(10, creditNo);
        }
 
        BankEntity bank = entity.getBank();
        if (bank != null) {
            stmt.bindString(11, bankConverter.convertToDatabaseValue(bank));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserBank readEntity(Cursor cursor, int offset) {
        UserBank entity = new UserBank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bankCard
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deposit
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bankId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // province
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // creditNo
            cursor.isNull(offset + 10) ? null : bankConverter.convertToEntityProperty(cursor.getString(offset + 10)) // bank
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBank entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBankCard(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeposit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBankId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreditNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBank(cursor.isNull(offset + 10) ? null : bankConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserBank entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserBank entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBank entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
