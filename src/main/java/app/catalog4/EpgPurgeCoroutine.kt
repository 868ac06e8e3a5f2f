/*
 * Schedules a delayed EPG reload and clears cached EPG programs for a set of channels. reloadEpg
 * suspends for now milliseconds, then calls EpgLoader.load without forcing a reload and with UI
 * updates on. If the coroutine is cancelled during the delay, the load is skipped. purgePrograms
 * deletes program rows for the given channels under one connection key, deletes the given payload
 * entries, records the sync time and returns the payload count.
 */
package app.catalog4

import android.content.Context
import app.model.Channel
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlinx.coroutines.delay

internal object EpgPurgeCoroutine {
    suspend fun reloadEpg(now: Long, context: Context, config: ProviderConfig, channels: List<Channel>, connectionKey: String, next: Map<String, Any>) {
        delay(now)
        EpgLoader.load(
            context = context,
            config = config,
            channels = channels,
            connection = connectionKey,
            next = next,
            forceReload = false,
            updateUi = true,
        )
    }

    suspend fun purgePrograms(channels: List<Channel>,
                              context: Context,
                              connectionKey: String,
                              payload: List<String>,
                              epgLoadedAt: Long): Int {
        // With no channels it returns 0 before touching the database, so the payload and sync
        // metadata stay unchanged.
        if (channels.isEmpty()) {
            return 0
        }
        val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
        val itemIds = channels.map(Channel::id)
        dao.execute(
            buildString {
                append("DELETE FROM epg_programs WHERE connectionKey = ? AND channelId IN (")
                append(itemIds.placeholders())
                append(")")
            },
            arrayOf<Any>(connectionKey, *itemIds.toTypedArray())
        )
        if (payload.isNotEmpty()) {
            dao.deletePayload(payload)
        }
        val currentTimeMillis = System.currentTimeMillis()
        dao.upsertEpgSyncInfo(EpgSyncMetadata(connectionKey, epgLoadedAt, currentTimeMillis))
        return payload.size
    }
}
