/*
 * Removes abandoned program and metadata staging rows from the catalog cache and logs the counts.
 */
package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

class StagingCleanupTask(private val appContext: Context) {
    suspend fun run(): Int {
        val context = appContext.applicationContext
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val programRows = dao.countAbandonedProgramStaging()
        val metadataRows = dao.countAbandonedMetadataStaging()
        // Both tables are cleared when either one has rows, so deletion is skipped only when both
        // counts are zero.
        if (programRows > 0 || metadataRows > 0) {
            dao.deleteAbandonedProgramStaging()
            dao.deleteAbandonedMetadataStaging()
            android.util.Log.i(
                "CatalogCacheDatabase",
                "CATALOG_CACHE_STAGING_CLEANED reason=application_start programs=$programRows metadata=$metadataRows"
            )
        }
        // Only the program count is returned; for example, 0 program rows and 5 metadata rows
        // still deletes but returns 0.
        return programRows
    }
}
