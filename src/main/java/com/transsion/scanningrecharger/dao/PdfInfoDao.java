/*
 * Maps PdfInfo objects to the PDF_INFO table for greenDAO. Properties, the CREATE TABLE columns,
 * the bind positions and the cursor offsets share one order, id to createTime, so a column change
 * must touch all four together. bindValues writes an object into insert or update parameters, and
 * readEntity rebuilds one from a cursor row. The key methods let the base class copy the assigned
 * row id back into the object and tell inserted objects from new ones.
 */
package com.transsion.scanningrecharger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class PdfInfoDao extends AbstractDao<PdfInfo, Long> {

    public static final String TABLENAME = "PDF_INFO";

    /**
     * Properties of entity PdfInfo, one per column.
     */
    public static class Properties {
        /**
         * The first number is the column position and cursor offset; true marks the primary key,
         * stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PdfUri = new Property(1, String.class, "pdfUri", false, "PDF_URI");
        public final static Property HeadPicturePath = new Property(2, String.class, "headPicturePath", false, "HEAD_PICTURE_PATH");
        public final static Property PdfCounts = new Property(3, int.class, "pdfCounts", false, "PDF_COUNTS");
        public final static Property PdfName = new Property(4, String.class, "pdfName", false, "PDF_NAME");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }


    public PdfInfoDao(DaoConfig config) {
        super(config);
    }

    public PdfInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, creating fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PDF_COUNTS and CREATE_TIME are NOT NULL to match their primitive fields; createTime is
        // stored as the raw long it holds.
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PDF_URI\" TEXT," + // 1: pdfUri
                "\"HEAD_PICTURE_PATH\" TEXT," + // 2: headPicturePath
                "\"PDF_COUNTS\" INTEGER NOT NULL ," + // 3: pdfCounts
                "\"PDF_NAME\" TEXT," + // 4: pdfName
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, PdfInfo entity) {
        // Clearing first keeps a skipped null field from inheriting the previous entity's value on
        // a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Positions are 1-based, one above the property position; a null id stays NULL so
            // AUTOINCREMENT chooses the key.
            stmt.bindLong(1, id);
        }

        String pdfUri = entity.getPdfUri();
        if (pdfUri != null) {
            stmt.bindString(2, pdfUri);
        }

        String headPicturePath = entity.getHeadPicturePath();
        if (headPicturePath != null) {
            stmt.bindString(3, headPicturePath);
        }
        // The two primitives, positions 4 and 6, are bound every time because they cannot be null.
        stmt.bindLong(4, entity.getPdfCounts());

        String pdfName = entity.getPdfName();
        if (pdfName != null) {
            stmt.bindString(5, pdfName);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, PdfInfo entity) {
        // Same binding through greenDAO's statement wrapper; the two overloads must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pdfUri = entity.getPdfUri();
        if (pdfUri != null) {
            stmt.bindString(2, pdfUri);
        }

        String headPicturePath = entity.getHeadPicturePath();
        if (headPicturePath != null) {
            stmt.bindString(3, headPicturePath);
        }
        stmt.bindLong(4, entity.getPdfCounts());

        String pdfName = entity.getPdfName();
        if (pdfName != null) {
            stmt.bindString(5, pdfName);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start, so joined queries can read it from a later
        // position.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PdfInfo readEntity(Cursor cursor, int offset) {
        // Text and id columns are checked with isNull so NULL comes back as null; pdfCounts and
        // createTime skip the check because their columns are NOT NULL.
        PdfInfo entity = new PdfInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pdfUri
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headPicturePath
                cursor.getInt(offset + 3), // pdfCounts
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pdfName
                cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PdfInfo entity, int offset) {
        // Refreshes an existing object in place with the same offsets and null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPdfUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadPicturePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPdfCounts(cursor.getInt(offset + 3));
        entity.setPdfName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PdfInfo entity, long rowId) {
        // Copies the row id SQLite returned, the _id for an AUTOINCREMENT key, into the entity so
        // it carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PdfInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PdfInfo entity) {
        // Expects a non-null entity; a null id means the object has no key yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True because PdfInfo has setters, which the in-place readEntity needs.
        return true;
    }

}
