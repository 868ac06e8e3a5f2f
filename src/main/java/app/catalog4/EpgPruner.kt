/*
 * Keeps one connection's stored guide current in one of two modes, then trims it to a fixed time
 * window. importEpg is serialised by a single Mutex, so only one import runs at a time across all
 * connections. It either replaces the whole guide from an XMLTV download through a staging key, or
 * fetches short EPG per channel through EpgPrefetchRetryStateMachine, and then prunes. syncCatalog
 * and loadChannels share a purge-then-insert order through EpgPurgeCoroutine and
 * GuideProgramStoreBlock, and both consult the process-wide cooldownUntil.
 */
package app.catalog4

import android.content.Context
import android.util.Log
import app.model.Channel
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Loads the guide into epg_programs and keeps it to its window: the short EPG per channel
 * (DEFAULT) or the XMLTV guide (FULL_XMLTV), one load at a time.
 */
object EpgPruner {
    private const val TAG = "GuideRepository"

    /** Programmes kept: from 6 hours back to 48 hours ahead (as the XMLTV parser keeps them). */
    private const val WINDOW_BACK_MILLIS = 21_600_000L
    private const val WINDOW_AHEAD_MILLIS = 172_800_000L

    /** A channel whose short EPG runs out within this time is fetched again. */
    private const val SHORT_EPG_STALE_AHEAD_MILLIS = 10_800_000L

    /** Until when the short-EPG endpoint is left alone after repeated 404s (0: not cooling down). */
    @Volatile
    @JvmField
    var cooldownUntil = 0L

    /** Told the new cool-down end whenever one starts. */
    @Volatile
    var cooldownListener: ((Long) -> Unit)? = null

    /** Keys of the per-channel loads running now. */
    val inFlight = LinkedHashSet<String>()

    /**
     * Only importEpg takes this lock, and a coroutines Mutex is not reentrant, so code already
     * holding it must not call importEpg again.
     */
    private val mutex = Mutex()

    private fun dao(context: Context) = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()

    /** When the guide of [connectionKey] was loaded last, or null when it never was. */
    suspend fun lastLoadedAt(context: Context, connectionKey: String): Long? =
        dao(context).getEpgSyncInfo(connectionKey)?.loadedAtMillis

    /**
     * Loads the guide of [channels] in [mode] for [connectionKey], then drops what lies outside
     * the window. The XMLTV guide is loaded only when the stored one is 12 hours old or [force];
     * the short EPG only for channels whose stored guide runs out ([force]: every channel).
     * Returns the number of programmes stored.
     */
    suspend fun importEpg(
        context: Context,
        config: ProviderConfig,
        channels: List<Channel>,
        connectionKey: String,
        epgChannelIdByChannelId: Map<String, String>,
        mode: EpgLoadMode,
        force: Boolean,
    ): Int = mutex.withLock {
        // now is read once after the lock is taken, and both the freshness check and the prune
        // below use it.
        val now = System.currentTimeMillis()
        val stored = if (mode == EpgLoadMode.FULL_XMLTV) {
            val loadedAt = lastLoadedAt(context, connectionKey)
            // A fresh guide returns 0 straight out of withLock, so the prune below is skipped too;
            // force, or no stored sync info, always downloads.
            if (!force && loadedAt != null && now - loadedAt < CatalogRepository.GUIDE_TTL_MILLIS) {
                Log.i(TAG, "EPG_XMLTV_FRESH_SKIP ageMs=${now - loadedAt}")
                return@withLock 0
            }
            // The file replaces the connection's whole guide, so it is kept for every channel of the catalog,
            // not only those the caller shows.
            importXmltv(context, config, CatalogRepository.state.data.channels.ifEmpty { channels }, connectionKey, epgChannelIdByChannelId, force)
        } else {
            // Every mode other than FULL_XMLTV goes through syncCatalog, with only the caller's
            // channels.
            syncCatalog(context, config, channels, connectionKey, force)
        }
        // The window is centred on the time before the load, not after it.
        pruneEpgWindow(context, connectionKey, now)
        stored
    }

    /** The short EPG of the channels that need it, fetched one by one; nothing while cooling down. */
    suspend fun syncCatalog(context: Context, config: ProviderConfig, channels: List<Channel>, connectionKey: String, force: Boolean): Int {
        val now = System.currentTimeMillis()
        // While the cool-down lies ahead even a forced sync does nothing, unlike loadChannels,
        // where forceRefresh gets past it.
        if (cooldownUntil > now) {
            Log.i(TAG, "EPG_SHORT_COOLDOWN_SKIP remainingMs=${cooldownUntil - now}")
            return 0
        }
        val wanted = if (force) {
            channels
        } else {
            // The staleness range handed over runs from now to now + 10,800,000 ms, which is 3 h.
            filterStaleEpgChannels(channels, context, connectionKey, now, now + SHORT_EPG_STALE_AHEAD_MILLIS)
        }
        if (wanted.isEmpty()) return 0
        // coroutineScope returns only after every fetch has finished, and only ShortEpgFetchResult
        // elements are kept.
        val results = coroutineScope { fetchEpgBatches(wanted, config, connectionKey) }.filterIsInstance<ShortEpgFetchResult>()
        val fetched = results.filter(ShortEpgFetchResult::succeeded)
        // When every channel failed, nothing is purged or written.
        if (fetched.isEmpty()) return 0
        // Channels the provider has no guide for stay stale: purging them would write a new load time, which
        // reloads the guide screen, which asks for them again.
        if (fetched.all { it.rows.isEmpty() }) return 0
        // The fetched channels' old rows go (and the guide's load time is written) before the new ones are stored.
        EpgPurgeCoroutine.purgePrograms(fetched.map(ShortEpgFetchResult::channel), context, connectionKey, emptyList(), now)
        // The store block gets this IntRef, and its element is read back afterwards as the
        // returned count.
        val inserted = IntRef()
        GuideProgramStoreBlock(context, inserted, dao(context))(fetched.flatMap(ShortEpgFetchResult::rows))
        Log.i(TAG, "EPG_SHORT_SYNC_COMPLETE channels=${fetched.size} failed=${results.size - fetched.size} rows=${inserted.element}")
        return inserted.element
    }

    /**
     * The XMLTV guide parsed into the connection's staging key, then promoted over the
     * connection's guide in one transaction, so a failed download leaves the old guide in place.
     */
    suspend fun importXmltv(
        context: Context,
        config: ProviderConfig,
        channels: List<Channel>,
        connectionKey: String,
        epgChannelIdByChannelId: Map<String, String>,
        force: Boolean,
    ): Int {
        // The staging key is the connection key with :xmltv_staging appended, e.g. conn1 becomes
        // conn1:xmltv_staging.
        val staging = "$connectionKey:xmltv_staging"
        // loadedAt is taken before the download and passed to both the sync and the restore, so
        // both record the same load time.
        val loadedAt = System.currentTimeMillis()
        val stored = CatalogSyncCoroutine(
            context,
            staging,
            { store ->
                withContext(Dispatchers.IO) {
                    // XmltvFetchTask runs on IO and hands each parsed batch to store through
                    // runBlocking, bridging its plain callback to the suspending store.
                    XmltvFetchTask(
                        config,
                        staging,
                        channels,
                        epgChannelIdByChannelId,
                        force,
                        CatalogRepository::reportGuideProgress,
                        { batch -> runBlocking { store(batch) } },
                    ).fetch()
                }
            },
            loadedAt,
        ).sync()
        // If the sync throws, this promotion is never reached.
        CatalogRestoreTask(context, connectionKey, staging, loadedAt).run()
        return stored
    }

    /**
     * The short EPG of one channel of [channels] ([channelId]) for the provider [store], stored at
     * once: at most [maxPrograms] programmes starting within [daysAhead] days. Nothing while cooling
     * down unless [forceRefresh]. Returns the number stored.
     */
    suspend fun loadChannels(
        context: Context,
        store: ProviderConfig,
        channels: List<Any?>,
        channelId: String,
        daysAhead: Int,
        forceRefresh: Boolean,
        maxPrograms: Int,
    ): Int {
        // channels may hold anything; only Channel instances are searched, and an unknown id
        // returns 0 before any request.
        val channel = channels.filterIsInstance<Channel>().firstOrNull { it.id == channelId } ?: return 0
        val now = System.currentTimeMillis()
        if (!forceRefresh && cooldownUntil > now) return 0
        val connectionKey = CatalogRepository.buildConfigKey(store)
        // A fresh IntRef means this single fetch's 404 count is discarded.
        val result = EpgPrefetchRetryStateMachine.fetchChannelEpgWithRetry(channel, store, connectionKey, IntRef())
        if (!result.succeeded) return 0
        // daysAhead times a Long gives a Long, e.g. 2 keeps programmes starting before now +
        // 172,800,000 ms; take then keeps the first maxPrograms in reply order.
        val rows = result.rows.filter { it.startTime < now + daysAhead * 86_400_000L }.take(maxPrograms)
        // The purge runs whenever the fetch succeeded, even for an empty reply.
        EpgPurgeCoroutine.purgePrograms(listOf(channel), context, connectionKey, emptyList(), now)
        val inserted = IntRef()
        GuideProgramStoreBlock(context, inserted, dao(context))(rows)
        return inserted.element
    }

    /** Drops the programmes of [connectionKey] that lie wholly outside the guide window around [now]. */
    suspend fun pruneEpgWindow(context: Context, connectionKey: String, now: Long) {
        // e.g. with now = 100,000,000 the range passed is 78,400,000 to 272,800,000.
        CategoryRefreshSync(context, connectionKey, now - WINDOW_BACK_MILLIS, now + WINDOW_AHEAD_MILLIS).run()
    }
}
