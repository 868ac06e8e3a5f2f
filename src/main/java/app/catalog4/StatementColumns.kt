package app.catalog4

import androidx.sqlite.SQLiteStatement

/** Room's column lookup (androidx.room.util.getColumnIndexOrThrow) in the receiver form the generated query bodies call. */
internal fun SQLiteStatement.getColumnIndexOrThrow(name: String): Int =
    androidx.room.util.getColumnIndexOrThrow(this, name)
