/*
 * Room calls createOpenHelper with its configuration. The helper creates or drops the single
 * entity table and, on open, hands the database to Room and starts its invalidation tracker.
 * keyValueDao builds one Dao per database on first use, and that Dao runs the insert and the key
 * lookup as SQL against the same table.
 */
package com.cylerex.tengine.store

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.keyvalue.KeyValueEntity

/**
 * Written by hand in the form Room's annotation processor gives, which this build does not run;
 * Room.databaseBuilder finds it by name.
 */
@Suppress("ClassName")
class KVDatabase_Impl : KVDatabase() {
    /**
     * Volatile so the unlocked first read in keyValueDao sees a Dao that another thread set inside
     * the synchronized block.
     */
    @Volatile
    private var keyValueDao: KeyValueDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate version 1 must match the @Database version; Room compares it with the file's
        // version to decide whether a migration is needed.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `entity` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `entity`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Only the entity table is tracked, with no shadow tables or views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "entity")

    override fun clearAllTables() {
        // The delete runs in one transaction off the main thread; finally ends it even when the
        // delete throws, and it is rolled back then.
        assertNotMainThread()
        try {
            beginTransaction()
            openHelper.writableDatabase.execSQL("DELETE FROM `entity`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    /**
     * The lock is taken only while no Dao exists yet; the second check inside stops two threads
     * from each making one.
     */
    override fun keyValueDao(): KeyValueDao = keyValueDao ?: synchronized(this) {
        keyValueDao ?: Dao(this).also { keyValueDao = it }
    }

    private class Dao(private val db: RoomDatabase) : KeyValueDao {
        override fun insert(entity: KeyValueEntity) {
            db.assertNotSuspendingTransaction()
            // If setTransactionSuccessful is not reached, endTransaction rolls the insert back.
            db.beginTransaction()
            try {
                // use closes the compiled statement even when the insert throws.
                db.compileStatement("INSERT OR REPLACE INTO `entity` (`key`,`value`) VALUES (?,?)").run { use {
                    bindString(1, entity.key)
                    bindString(2, entity.value)
                    executeInsert()
                } }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override fun query(key: String): String? {
            db.assertNotSuspendingTransaction()
            db.query("SELECT value FROM entity WHERE `key` = ?", arrayOf(key)).use {
                // Only the first row is read, and the primary key allows at most one per key.
                return if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
            }
        }
    }

    private companion object {
        const val IDENTITY_HASH = "key-value-entity-1"
    }
}
