package app.catalog4

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

internal class JournalSizeCallback : RoomDatabase.Callback() {
    override fun onOpen(db: SupportSQLiteDatabase) {
        // Caps the journal file at 16 MiB.
        db.query("PRAGMA journal_size_limit = 16777216").use { cursor ->
            cursor.moveToFirst()
        }
    }
}
