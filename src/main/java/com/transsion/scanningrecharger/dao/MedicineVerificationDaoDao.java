/*
 * Maps MedicineVerificationDao objects to the MEDICINE_VERIFICATION_DAO table for greenDAO.
 * Properties, the CREATE TABLE columns, the bind positions and the cursor offsets all follow one
 * order, id to carrierNum, so adding or moving a column means changing all four together.
 * bindValues turns an object into statement parameters, readEntity turns a cursor row back into an
 * object, and the key methods let the base class track the id the database assigns.
 */
package com.transsion.scanningrecharger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class MedicineVerificationDaoDao extends AbstractDao<MedicineVerificationDao, Long> {

    public static final String TABLENAME = "MEDICINE_VERIFICATION_DAO";

    /**
     * Properties of entity MedicineVerificationDao, one per column.
     */
    public static class Properties {
        /**
         * The first number is the column position used as the cursor offset; true marks the
         * primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pin = new Property(1, String.class, "pin", false, "PIN");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property SmsContent = new Property(4, String.class, "smsContent", false, "SMS_CONTENT");
        public final static Property CarrierNum = new Property(5, String.class, "carrierNum", false, "CARRIER_NUM");
    }


    public MedicineVerificationDaoDao(DaoConfig config) {
        super(config);
    }

    public MedicineVerificationDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE is INTEGER because dates are kept as epoch milliseconds; STATE is the only NOT NULL
        // column, matching its primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICINE_VERIFICATION_DAO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PIN\" TEXT," + // 1: pin
                "\"DATE\" INTEGER," + // 2: date
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"SMS_CONTENT\" TEXT," + // 4: smsContent
                "\"CARRIER_NUM\" TEXT);"); // 5: carrierNum
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICINE_VERIFICATION_DAO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MedicineVerificationDao entity) {
        // Clearing first matters because a statement can be reused: null fields are skipped below,
        // and without the clear they would keep the previous entity's values instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the property position; a null id stays NULL so
            // AUTOINCREMENT picks the key on insert.
            stmt.bindLong(1, id);
        }

        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(2, pin);
        }

        Date date = entity.getDate();
        if (date != null) {
            // getTime gives epoch milliseconds, so a Date 1500 ms after the epoch is stored as
            // 1500.
            stmt.bindLong(3, date.getTime());
        }
        // Bound every time, since a primitive can never be null.
        stmt.bindLong(4, entity.getState());

        String smsContent = entity.getSmsContent();
        if (smsContent != null) {
            stmt.bindString(5, smsContent);
        }

        String carrierNum = entity.getCarrierNum();
        if (carrierNum != null) {
            stmt.bindString(6, carrierNum);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MedicineVerificationDao entity) {
        // Same binding through greenDAO's statement wrapper; the two overloads must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(2, pin);
        }

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
        stmt.bindLong(4, entity.getState());

        String smsContent = entity.getSmsContent();
        if (smsContent != null) {
            stmt.bindString(5, smsContent);
        }

        String carrierNum = entity.getCarrierNum();
        if (carrierNum != null) {
            stmt.bindString(6, carrierNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which lets a joined query read
        // it from a later position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MedicineVerificationDao readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, since getLong would read NULL as 0 and
        // yield an epoch Date instead of null; state skips the check because its column is NOT
        // NULL.
        MedicineVerificationDao entity = new MedicineVerificationDao(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pin
                cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
                cursor.getInt(offset + 3), // state
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smsContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // carrierNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicineVerificationDao entity, int offset) {
        // Fills an existing object in place rather than creating one, with the same offsets and
        // null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setState(cursor.getInt(offset + 3));
        entity.setSmsContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCarrierNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(MedicineVerificationDao entity, long rowId) {
        // Stores the row id SQLite returned, which for an AUTOINCREMENT key is the _id, so an
        // object inserted with a null id carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicineVerificationDao entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedicineVerificationDao entity) {
        // Unlike getKey this expects a non-null entity; it tells whether the object has an id,
        // either from an insert or set by hand.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True because the entity has setters, which readEntity relies on to refresh an object in
        // place.
        return true;
    }

}
