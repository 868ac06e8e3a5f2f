package app.catalog4

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection

/**
 * Runs a query block (a function of the connection, such as the query classes here) on [database],
 * read-only or writing, inside a transaction when [inTransaction].
 */
@Suppress("UNCHECKED_CAST")
suspend fun withTransaction(database: RoomDatabase, block: Any, isReadOnly: Boolean, inTransaction: Boolean): Any? =
    performSuspending(database, isReadOnly, inTransaction, block as (SQLiteConnection) -> Any?)

/** One "?" per item, comma-separated, for an IN (...) list. */
fun List<*>.placeholders(): String = joinToString(",") { "?" }
