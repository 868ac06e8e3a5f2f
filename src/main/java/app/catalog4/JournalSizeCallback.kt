package app.catalog4

internal class JournalSizeCallback : j6.r_2() {
    override fun a(db: r6.a) {
        // Caps the journal file at 16 MiB.
        db.a0("PRAGMA journal_size_limit = 16777216").use { cursor ->
            cursor.moveToFirst()
        }
    }
}
