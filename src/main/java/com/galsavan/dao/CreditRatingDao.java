/*
 * Maps CreditRating objects to rows of the CREDIT_RATING SQLite table through greenDAO's
 * AbstractDao. The base class calls these overrides to create or drop the table, bind entity
 * fields into prepared statements and rebuild entities from cursors. Fifteen columns keep one
 * fixed order, shared by the Property ordinals, the createTable column list, the 1-based bind
 * indexes and the cursor offsets. Integer and Long fields go to INTEGER columns, Double fields to
 * REAL and strings to TEXT. The BigDecimal fee and the LoanPurposeInfo list have no direct column
 * type, so converter objects turn them into TEXT on write and parse them back on read.
 */
package com.galsavan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvivik.entity.LoanPurposeInfo;
import com.galsavan.entity.CreditRating;
import com.galsavan.entity.converent.BigDecimalConverent;
import com.galsavan.entity.converent.LoanPurposeInfoConverent;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CREDIT_RATING".
*/
public class CreditRatingDao extends AbstractDao<CreditRating, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "CREDIT_RATING";

    /**
     * Properties of entity CreditRating.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The ordinal is the column's position, so rateVersion at ordinal 2 is bound at index 3
         * and read at cursor offset plus 2. Only id is flagged as the key, on the "_id" column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property rateVersion = new Property(2, Integer.class, "rateVersion", false, "RATE_VERSION");
        public final static Property creditLine = new Property(3, Integer.class, "creditLine", false, "CREDIT_LINE");
        public final static Property creditMinLine = new Property(4, Integer.class, "creditMinLine", false, "CREDIT_MIN_LINE");
        public final static Property yearRate = new Property(5, Double.class, "yearRate", false, "YEAR_RATE");
        public final static Property manageRate = new Property(6, Double.class, "manageRate", false, "MANAGE_RATE");
        /**
         * The declared type is String because the column holds the converter's TEXT form, while
         * the entity field is a BigDecimal. The same holds for loanPurpose, whose field is a list.
         */
        public final static Property manageFee = new Property(7, String.class, "manageFee", false, "MANAGE_FEE");
        public final static Property termLine = new Property(8, Integer.class, "termLine", false, "TERM_LINE");
        public final static Property lateRate = new Property(9, Double.class, "lateRate", false, "LATE_RATE");
        public final static Property penaltyRate = new Property(10, Double.class, "penaltyRate", false, "PENALTY_RATE");
        /**
         * Times are stored as plain Long values in INTEGER columns, with no unit conversion here.
         */
        public final static Property createTime = new Property(11, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(12, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property state = new Property(13, String.class, "state", false, "STATE");
        public final static Property loanPurpose = new Property(14, String.class, "loanPurpose", false, "LOAN_PURPOSE");
    }

    /**
     * One converter of each kind per DAO, used by both bindValues methods and both readEntity
     * methods. This way text is written and parsed by the same converter class.
     */
    private final BigDecimalConverent manageFeeConverter = new BigDecimalConverent();
    private final LoanPurposeInfoConverent loanPurposeConverter = new LoanPurposeInfoConverent();

    /**
     * The second constructor also gives the session to the base class.
     */
    public CreditRatingDao(DaoConfig config) {
        super(config);
    }
    
    public CreditRatingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creation do nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is SQLite's row id, so an insert with no id bound gets one
        // assigned. The fee and loan purpose columns are TEXT because they hold converter output.
        // No column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CREDIT_RATING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"RATE_VERSION\" INTEGER," + // 2: rateVersion
                "\"CREDIT_LINE\" INTEGER," + // 3: creditLine
                "\"CREDIT_MIN_LINE\" INTEGER," + // 4: creditMinLine
                "\"YEAR_RATE\" REAL," + // 5: yearRate
                "\"MANAGE_RATE\" REAL," + // 6: manageRate
                "\"MANAGE_FEE\" TEXT," + // 7: manageFee
                "\"TERM_LINE\" INTEGER," + // 8: termLine
                "\"LATE_RATE\" REAL," + // 9: lateRate
                "\"PENALTY_RATE\" REAL," + // 10: penaltyRate
                "\"CREATE_TIME\" INTEGER," + // 11: createTime
                "\"UPDATE_TIME\" INTEGER," + // 12: updateTime
                "\"STATE\" TEXT," + // 13: state
                "\"LOAN_PURPOSE\" TEXT);"); // 14: loanPurpose
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREDIT_RATING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CreditRating entity) {
        // The statement is reused. Clearing first makes each skipped null field bind as SQL NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer rateVersion = entity.getRateVersion();
        if (rateVersion != null) {
            // Integer values are widened to long for binding, since the statement has no int bind
            // method.
            stmt.bindLong(3, rateVersion);
        }
 
        Integer creditLine = entity.getCreditLine();
        if (creditLine != null) {
            stmt.bindLong(4, creditLine);
        }
 
        Integer creditMinLine = entity.getCreditMinLine();
        if (creditMinLine != null) {
            stmt.bindLong(5, creditMinLine);
        }
 
        Double yearRate = entity.getYearRate();
        if (yearRate != null) {
            // Doubles go to the REAL column unchanged.
            stmt.bindDouble(6, yearRate);
        }
 
        Double manageRate = entity.getManageRate();
        if (manageRate != null) {
            stmt.bindDouble(7, manageRate);
        }
 
        // The converter runs only for a non-null fee, so it never receives null here. A null fee
        // leaves the column NULL.
        BigDecimal manageFee = entity.getManageFee();
        if (manageFee != null) {
            stmt.bindString(8, manageFeeConverter.convertToDatabaseValue(manageFee));
        }
 
        Integer termLine = entity.getTermLine();
        if (termLine != null) {
            stmt.bindLong(9, termLine);
        }
 
        Double lateRate = entity.getLateRate();
        if (lateRate != null) {
            stmt.bindDouble(10, lateRate);
        }
 
        Double penaltyRate = entity.getPenaltyRate();
        if (penaltyRate != null) {
            stmt.bindDouble(11, penaltyRate);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(14, state);
        }
 
        // The whole list is written as one TEXT value. A null list stays NULL and readEntity reads
        // it back as null, while an empty list goes through the converter like any other.
        List<LoanPurposeInfo> loanPurpose = entity.getLoanPurpose();
        if (loanPurpose != null) {
            stmt.bindString(15, loanPurposeConverter.convertToDatabaseValue(loanPurpose));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CreditRating entity) {
        // Mirrors the DatabaseStatement version for the platform SQLiteStatement; the two must
        // keep identical indexes and conversions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer rateVersion = entity.getRateVersion();
        if (rateVersion != null) {
            stmt.bindLong(3, rateVersion);
        }
 
        Integer creditLine = entity.getCreditLine();
        if (creditLine != null) {
            stmt.bindLong(4, creditLine);
        }
 
        Integer creditMinLine = entity.getCreditMinLine();
        if (creditMinLine != null) {
            stmt.bindLong(5, creditMinLine);
        }
 
        Double yearRate = entity.getYearRate();
        if (yearRate != null) {
            stmt.bindDouble(6, yearRate);
        }
 
        Double manageRate = entity.getManageRate();
        if (manageRate != null) {
            stmt.bindDouble(7, manageRate);
        }
 
        BigDecimal manageFee = entity.getManageFee();
        if (manageFee != null) {
            stmt.bindString(8, manageFeeConverter.convertToDatabaseValue(manageFee));
        }
 
        Integer termLine = entity.getTermLine();
        if (termLine != null) {
            stmt.bindLong(9, termLine);
        }
 
        Double lateRate = entity.getLateRate();
        if (lateRate != null) {
            stmt.bindDouble(10, lateRate);
        }
 
        Double penaltyRate = entity.getPenaltyRate();
        if (penaltyRate != null) {
            stmt.bindDouble(11, penaltyRate);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(13, updateTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(14, state);
        }
 
        List<LoanPurposeInfo> loanPurpose = entity.getLoanPurpose();
        if (loanPurpose != null) {
            stmt.bindString(15, loanPurposeConverter.convertToDatabaseValue(loanPurpose));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset, and NULL gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CreditRating readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset plus ordinal in constructor order, with NULL
        // columns becoming null fields. getInt reads back the INTEGER columns that bindValues
        // wrote with bindLong. For example, with offset 0 the fee text in column 7 and the loan
        // purpose text in column 14 are each parsed by their converter, and the converters are
        // skipped for NULL columns.
        CreditRating entity = new CreditRating( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rateVersion
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // creditLine
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // creditMinLine
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // yearRate
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // manageRate
            cursor.isNull(offset + 7) ? null : manageFeeConverter.convertToEntityProperty(cursor.getString(offset + 7)), // manageFee
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // termLine
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // lateRate
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // penaltyRate
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // state
            cursor.isNull(offset + 14) ? null : loanPurposeConverter.convertToEntityProperty(cursor.getString(offset + 14)) // loanPurpose
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CreditRating entity, int offset) {
        // Refreshes every field of an existing instance, setting a field to null when its column
        // is NULL, so no old value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRateVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCreditLine(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreditMinLine(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setYearRate(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setManageRate(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        // The converter turns the stored text back into the BigDecimal the setter expects.
        entity.setManageFee(cursor.isNull(offset + 7) ? null : manageFeeConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setTermLine(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLateRate(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setPenaltyRate(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setState(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLoanPurpose(cursor.isNull(offset + 14) ? null : loanPurposeConverter.convertToEntityProperty(cursor.getString(offset + 14)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CreditRating entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Copying it into the entity lets later
        // updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CreditRating entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CreditRating entity) {
        // Dereferences the entity directly, so the caller must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities can be changed through setters, as the three-argument
        // readEntity does.
        return true;
    }
    
}
