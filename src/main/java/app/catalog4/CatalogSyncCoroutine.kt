package app.catalog4

import android.content.Context
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.coroutineScope

/**
 * Bir bağlantının EPG program verisini önbellek veritabanına yeniden yükleyen coroutine.
 */
class CatalogSyncCoroutine(
    private val context: Context,
    private val key: String,
    private val block: suspend (GuideProgramStoreBlock) -> Unit,
    private val timeoutMillis: Long,
) {
    /**
     * Bağlantıya ait eski kayıtları siler, yükleme bloğunu çalıştırır,
     * senkronizasyon bilgisini yazar ve eklenen kayıt sayısını döndürür.
     */
    suspend fun sync(): Int = coroutineScope {
        val database = CatalogCacheDatabase
            .getCatalogCacheDatabase(context)
            .catalogDao()

        val startedAtMillis = System.currentTimeMillis()

        // Existing rows for this connection are removed before loading, so a failure inside the
        // block leaves the connection with no programs and no new sync info.
        database.deleteByConnection(key)

        // A mutable counter shared with the store block, which adds to it as it inserts; its final
        // value is returned.
        val insertedCount = IntRef()

        block(
            GuideProgramStoreBlock(
                context = context,
                insertedCount = insertedCount,
                programInfoDao = database
            )
        )

        val syncInfo = EpgSyncMetadata(
            key,
            timeoutMillis,
            startedAtMillis
        )

        // Written only after the block completes without throwing.
        database.upsertEpgSyncInfo(syncInfo)

        insertedCount.element
    }

}
