/*
 * Writes batches of guide programs to the catalog database and refuses a batch when app storage
 * has too little usable space. GuideProgramStoreBlock wraps storeProgramBatch as a suspend
 * function value, so one caller-owned Ref.IntRef counter is shared across calls. The counter grows
 * by each stored batch's size and drives the progress log.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import com.trextv.iptv.data.catalog.CatalogDao
import kotlin.jvm.internal.Ref

/**
 * 262,144,000 bytes is 250 MiB of usable space under filesDir, checked before every write.
 */
private const val MIN_FREE_SPACE_BYTES = 262_144_000L

suspend fun storeProgramBatch(
    context: Context,
    insertedCounter: Ref.IntRef,
    dao: CatalogDao,
    batch: List<EpgProgramEntity>,
) {
    if (batch.isEmpty()) return
    val freeBytes = context.applicationContext.filesDir.usableSpace
    if (freeBytes < MIN_FREE_SPACE_BYTES) {
        Log.w("GuideProgramStore", "EPG_DB_STREAM_ABORT_LOW_STORAGE freeBytes=$freeBytes minFreeSpaceBytes=$MIN_FREE_SPACE_BYTES inserted=${insertedCounter.element} batch=${batch.size}")
        throw IllegalStateException("Guide refresh stopped because device storage is low.")
    }
    dao.upsertProgramRelations(batch)
    insertedCounter.element += batch.size
    // Logs only when the running total lands exactly on a multiple of 2,000. With batches of 300
    // the totals run 300, 600 and so on, so the first log comes at 6,000.
    if (insertedCounter.element % 2_000 == 0) {
        Log.i("GuideProgramStore", "EPG_DB_STREAM_INSERTED rows=${insertedCounter.element} freeBytes=$freeBytes")
    }
}

/** The store step of a guide load: each batch goes through [storeProgramBatch], counted in [insertedCount]. */
class GuideProgramStoreBlock(
    private val context: Context,
    private val insertedCount: Ref.IntRef,
    private val programInfoDao: CatalogDao,
) : suspend (List<EpgProgramEntity>) -> Unit {
    override suspend fun invoke(batch: List<EpgProgramEntity>) {
        storeProgramBatch(context, insertedCount, programInfoDao, batch)
    }
}
