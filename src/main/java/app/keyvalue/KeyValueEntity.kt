package app.keyvalue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by the caller-supplied key, one row per key.
 */
@Entity(tableName = "entity")
data class KeyValueEntity(@PrimaryKey(autoGenerate = false) @ColumnInfo(name = "key") val key: String,
                          @ColumnInfo("value") val value: String) {
    override fun toString(): String {
        return "EntityTable(key=$key, value=$value)"
    }
}
