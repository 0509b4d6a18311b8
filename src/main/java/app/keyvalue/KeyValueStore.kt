/*
 * Stores string values by string key through a Room database that every instance shares, built
 * once on first request.
 */
package app.keyvalue

import android.content.Context
import androidx.room.Room
import com.cylerex.tengine.store.KVDatabase

class KeyValueStore(private val database: KVDatabase) {

    fun put(key: String, value: String) {
        database.keyValueDao().insert(KeyValueEntity(key, value))
    }

    fun get(key: String): String? {
        return database.keyValueDao().query(key)
    }

    companion object {
        private var database: KVDatabase? = null

        /**
         * Synchronized so concurrent first calls build one database; later calls ignore context
         * and wrap the cached one.
         */
        @Synchronized
        fun getInstance(context: Context): KeyValueStore {
            var db = database
            if (db == null) {
                // Schema changes without a migration drop stored entries.
                db = Room.databaseBuilder(context, KVDatabase::class.java, "key-value.db")
                    .fallbackToDestructiveMigration().build()
                database = db
            }
            return KeyValueStore(db)
        }
    }
}
