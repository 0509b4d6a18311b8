/*
 * Declares the Room database of one table of string keys and values, and the DAO through which
 * callers store an entry or look a value up by its key.
 */
package com.cylerex.tengine.store

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import app.keyvalue.KeyValueEntity

/** Key-value store of cached translations (table "entity"). Room builds KVDatabase_Impl. */
@Database(entities = [KeyValueEntity::class], version = 1, exportSchema = false)
abstract class KVDatabase : RoomDatabase() {
    abstract fun keyValueDao(): KeyValueDao
}

@Dao
interface KeyValueDao {
    /**
     * REPLACE makes a write to an existing key overwrite its value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: KeyValueEntity)

    /**
     * Null when no row has the key.
     */
    @Query("SELECT value FROM entity WHERE `key` = :key")
    fun query(key: String): String?
}
