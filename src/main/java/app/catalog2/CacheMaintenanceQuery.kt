/*
 * Runs one fixed SQL statement per kind on the SQLiteConnection passed in as the only argument, so
 * one class can serve as several connection callbacks. Counting kinds return the first column of
 * the single COUNT row as an Int, or null if no row or a null value came back. Deleting kinds step
 * the statement once and return Unit. Every branch prepares, binds where needed, steps and closes
 * its own statement.
 */
package app.catalog2

import androidx.sqlite.SQLiteConnection

/**
 * The catalog cache's maintenance queries on a connection, chosen by kind: counts and deletes of
 * abandoned XMLTV staging rows (keys ending in ":xmltv_staging") and counts of cached details.
 * 5 counts staging sync metadata, 6 series details, 7 movie details; 8 deletes staging sync
 * metadata; 9 counts staging programmes; 10 deletes them.
 */
class CacheMaintenanceQuery(private val kind: Int) : (Any?) -> Any? {

    /**
     * Any kind other than 5 to 10 throws IllegalArgumentException, and a p1 that is not a
     * SQLiteConnection fails the cast before any SQL runs.
     */
    override operator fun invoke(p1: Any?): Any? = when(kind) {
        5 -> {
            // LIKE '%' || ? matches keys that end with the bound suffix.
            val c = (p1 as SQLiteConnection).prepare("SELECT COUNT(*) FROM epg_sync_metadata WHERE connectionKey LIKE '%' || ?")
            try {
                c.bindText(1, ":xmltv_staging")
                // COUNT(*) yields one row, so null comes only from no row or a null value.
                if (c.step() && !c.isNull(0)) {
                    // getLong followed by toInt keeps only the low 32 bits, so a count above
                    // Int.MAX_VALUE would not come through intact.
                    c.getLong(0).toInt()
                } else {
                    null as Int?
                } as Any?
            } finally {
                // The statement is closed even when binding or stepping throws.
                c.close()
            }
        }
        // No binding here: the count covers the series detail rows of every connection.
        6 -> {
            val c = (p1 as SQLiteConnection).prepare("SELECT COUNT(*) FROM catalog_series_details")
            try {
                if (c.step() && !c.isNull(0)) {
                    c.getLong(0).toInt()
                } else {
                    null as Int?
                } as Any?
            } finally {
                c.close()
            }
        }
        7 -> {
            val c = (p1 as SQLiteConnection).prepare("SELECT COUNT(*) FROM catalog_movie_details")
            try {
                if (c.step() && !c.isNull(0)) {
                    c.getLong(0).toInt()
                } else {
                    null as Int?
                } as Any?
            } finally {
                c.close()
            }
        }
        8 -> {
            val c = (p1 as SQLiteConnection).prepare(
                "DELETE FROM epg_sync_metadata WHERE connectionKey LIKE '%' || ?",
            )
            try {
                c.bindText(1, ":xmltv_staging")
                // One step executes the DELETE; its result is ignored and Unit is returned.
                c.step()
            } finally {
                c.close()
            }
            // Returned after the finally block, so the statement is closed before Unit is handed
            // back.
            Unit
        }
        9 -> {
            // Uses the same suffix match as kind 5, so kinds 9 and 10 count and delete the same
            // staging programme rows.
            val c = (p1 as SQLiteConnection).prepare("SELECT COUNT(*) FROM epg_programs WHERE connectionKey LIKE '%' || ?")
            try {
                c.bindText(1, ":xmltv_staging")
                if (c.step() && !c.isNull(0)) {
                    c.getLong(0).toInt()
                } else {
                    null as Int?
                } as Any?
            } finally {
                c.close()
            }
        }
        10 -> {
            val c = (p1 as SQLiteConnection).prepare("DELETE FROM epg_programs WHERE connectionKey LIKE '%' || ?")
            try {
                c.bindText(1, ":xmltv_staging")
                c.step()
            } finally {
                c.close()
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
