/*
 * Maps CreditCard objects to rows of the CREDIT_CARD SQLite table for greenDAO's AbstractDao. The
 * base class calls these overrides to create or drop the table, to bind an entity's fields into
 * prepared insert or update statements, and to rebuild entities from query cursors. Four things
 * share one column order: the Property ordinals, the column list in createTable, the 1-based bind
 * indexes and the cursor offsets. Adding or moving a field means changing all four. The id is the
 * long key, and every other field is stored as nullable TEXT.
 */
package com.galsavan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valvivik.entity.CreditCard;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CREDIT_CARD".
*/
public class CreditCardDao extends AbstractDao<CreditCard, Long> {

    /**
     * Table name used by greenDAO and by query code. It must match the quoted name written into
     * createTable and dropTable, which do not read this constant.
     */
    public static final String TABLENAME = "CREDIT_CARD";

    /**
     * Properties of entity CreditCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the column's position, so CardName at ordinal 3 is bound at
         * index 4 and read at cursor offset plus 3. Only Id is flagged as the key, on the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardRefundDay = new Property(1, String.class, "cardRefundDay", false, "CARD_REFUND_DAY");
        public final static Property NaturalFailureTime = new Property(2, String.class, "naturalFailureTime", false, "NATURAL_FAILURE_TIME");
        public final static Property CardName = new Property(3, String.class, "cardName", false, "CARD_NAME");
        public final static Property CardLinkedDegree = new Property(4, String.class, "cardLinkedDegree", false, "CARD_LINKED_DEGREE");
        public final static Property CardInvalidDay = new Property(5, String.class, "cardInvalidDay", false, "CARD_INVALID_DAY");
        public final static Property EquityCreditRate = new Property(6, String.class, "equityCreditRate", false, "EQUITY_CREDIT_RATE");
        public final static Property CardCash = new Property(7, String.class, "cardCash", false, "CARD_CASH");
        public final static Property EquityOverduefineDay = new Property(8, String.class, "equityOverduefineDay", false, "EQUITY_OVERDUEFINE_DAY");
        public final static Property EquityOverdueDay = new Property(9, String.class, "equityOverdueDay", false, "EQUITY_OVERDUE_DAY");
    }


    /**
     * Passes the table configuration to the base class; the second constructor also hands the
     * session to the base class.
     */
    public CreditCardDao(DaoConfig config) {
        super(config);
    }
    
    public CreditCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert with no id
        // bound gets a new id, which updateKeyAfterInsert copies back. No column is NOT NULL, so
        // each may hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"CREDIT_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_REFUND_DAY\" TEXT," + // 1: cardRefundDay
                "\"NATURAL_FAILURE_TIME\" TEXT," + // 2: naturalFailureTime
                "\"CARD_NAME\" TEXT," + // 3: cardName
                "\"CARD_LINKED_DEGREE\" TEXT," + // 4: cardLinkedDegree
                "\"CARD_INVALID_DAY\" TEXT," + // 5: cardInvalidDay
                "\"EQUITY_CREDIT_RATE\" TEXT," + // 6: equityCreditRate
                "\"CARD_CASH\" TEXT," + // 7: cardCash
                "\"EQUITY_OVERDUEFINE_DAY\" TEXT," + // 8: equityOverduefineDay
                "\"EQUITY_OVERDUE_DAY\" TEXT);"); // 9: equityOverdueDay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREDIT_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CreditCard entity) {
        // The compiled statement is reused between entities. Clearing first leaves every skipped
        // null field bound as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one more than the Property ordinal. A null id is left unbound
        // so SQLite assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardRefundDay = entity.getCardRefundDay();
        if (cardRefundDay != null) {
            stmt.bindString(2, cardRefundDay);
        }
 
        String naturalFailureTime = entity.getNaturalFailureTime();
        if (naturalFailureTime != null) {
            stmt.bindString(3, naturalFailureTime);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(4, cardName);
        }
 
        String cardLinkedDegree = entity.getCardLinkedDegree();
        if (cardLinkedDegree != null) {
            stmt.bindString(5, cardLinkedDegree);
        }
 
        String cardInvalidDay = entity.getCardInvalidDay();
        if (cardInvalidDay != null) {
            stmt.bindString(6, cardInvalidDay);
        }
 
        String equityCreditRate = entity.getEquityCreditRate();
        if (equityCreditRate != null) {
            stmt.bindString(7, equityCreditRate);
        }
 
        String cardCash = entity.getCardCash();
        if (cardCash != null) {
            stmt.bindString(8, cardCash);
        }
 
        String equityOverduefineDay = entity.getEquityOverduefineDay();
        if (equityOverduefineDay != null) {
            stmt.bindString(9, equityOverduefineDay);
        }
 
        String equityOverdueDay = entity.getEquityOverdueDay();
        if (equityOverdueDay != null) {
            stmt.bindString(10, equityOverdueDay);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CreditCard entity) {
        // Binds the same way as the DatabaseStatement version, but against the platform
        // SQLiteStatement; both must keep the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardRefundDay = entity.getCardRefundDay();
        if (cardRefundDay != null) {
            stmt.bindString(2, cardRefundDay);
        }
 
        String naturalFailureTime = entity.getNaturalFailureTime();
        if (naturalFailureTime != null) {
            stmt.bindString(3, naturalFailureTime);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(4, cardName);
        }
 
        String cardLinkedDegree = entity.getCardLinkedDegree();
        if (cardLinkedDegree != null) {
            stmt.bindString(5, cardLinkedDegree);
        }
 
        String cardInvalidDay = entity.getCardInvalidDay();
        if (cardInvalidDay != null) {
            stmt.bindString(6, cardInvalidDay);
        }
 
        String equityCreditRate = entity.getEquityCreditRate();
        if (equityCreditRate != null) {
            stmt.bindString(7, equityCreditRate);
        }
 
        String cardCash = entity.getCardCash();
        if (cardCash != null) {
            stmt.bindString(8, cardCash);
        }
 
        String equityOverduefineDay = entity.getEquityOverduefineDay();
        if (equityOverduefineDay != null) {
            stmt.bindString(9, equityOverduefineDay);
        }
 
        String equityOverdueDay = entity.getEquityOverdueDay();
        if (equityOverdueDay != null) {
            stmt.bindString(10, equityOverdueDay);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset, and a NULL column
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CreditCard readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten values in constructor order, each read from cursor column
        // offset plus ordinal. NULL columns become null fields rather than 0 or empty strings. For
        // example, with offset 5 the card name is read from column 8.
        CreditCard entity = new CreditCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardRefundDay
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // naturalFailureTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cardLinkedDegree
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardInvalidDay
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // equityCreditRate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cardCash
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // equityOverduefineDay
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // equityOverdueDay
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CreditCard entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, setting a field to null
        // when its column is NULL, so no old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardRefundDay(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNaturalFailureTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardLinkedDegree(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardInvalidDay(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEquityCreditRate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCardCash(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEquityOverduefineDay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEquityOverdueDay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CreditCard entity, long rowId) {
        // rowId is the row id SQLite returned for the insert, which for an INTEGER PRIMARY KEY
        // table is the _id value. Writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CreditCard entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CreditCard entity) {
        // Unlike getKey, this dereferences the entity directly, so the entity must not be null. It
        // returns true once the entity has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class the entity has setters, which the three-argument readEntity uses to
        // refresh an instance in place.
        return true;
    }
    
}
