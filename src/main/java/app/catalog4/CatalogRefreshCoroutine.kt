/*
 * Refreshes the live-channel catalog under CatalogRepository.loadMutex, either by reusing a cached
 * snapshot less than a day old or by fetching a new one. The cached snapshot is catalogSnapshot,
 * or the UI state's catalog when that is null. When it is ready and fresh and force is false, the
 * network fetch is skipped and only the guide and VOD sync steps may run. Otherwise, when online,
 * refreshCatalog runs, and reconnectProvider is tried for exceptions marked isIgnorable. A result
 * from either is stored in memory, saved on IO, and followed by delayed movie and TV show
 * refreshes, a metadata prefetch and a VOD sync.
 */
package app.catalog4

import android.util.Log
import app.model.ContentType
import app.auth.AuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * force bypasses the fresh-cache shortcut and is passed on as forceRemote. networkAllowed drives
 * refreshGuide, refreshMetadata and markCatalogLoading, and guideAllowed goes to each guide step.
 */
internal suspend fun CoroutineScope.catalogRefreshCoroutine(
    force: Boolean,
    networkAllowed: Boolean,
    guideAllowed: Boolean,
) {
    // Two calls of this function never overlap, because the whole body runs inside this lock.
    // Every return@withLock leaves the lock and still runs the finally block.
    CatalogRepository.loadMutex.withLock {
        // Let a categories job that is still running finish first.
        CatalogRepository.categoriesJob?.join()
        val catalogStartedAt = System.currentTimeMillis()
        var resultBranch = "unknown"
        // This is set before the try so that the finally block resets it on every exit path.
        CatalogRepository.categoriesRefreshing = true
        try {
            val cachedSnapshot =
                CatalogRepository.catalogSnapshot ?: CatalogRepository.uiState.value.catalog
            val cachedCatalogCanSatisfyRefresh =
                CatalogRepository.isCatalogReady(cachedSnapshot)
            val ageMillis = CatalogRepository.catalogAgeMillis()
            // The cache counts as fresh only with a known age under 86_400_000 ms (24 hours) and a
            // ready snapshot. For example, an age of 3_600_000 ms with a ready snapshot is fresh.
            // A null age is never fresh, whatever the snapshot holds.
            val cacheAreFresh =
                ageMillis != null &&
                    ageMillis < 86_400_000L &&
                    cachedCatalogCanSatisfyRefresh
            val cachePartial = cachedSnapshot.isPartial
            val cachedChannels = cachedSnapshot.channels.size
            val cachedCategories = cachedSnapshot.channelCategories.size
            val cachePrefsLoadedAt = CatalogRepository.categoriesLoadedAt ?: CatalogRepository.uiState.value.loadedAt
            android.util.Log.i(
                "CatalogRepository",
                "CATEGORY_CACHE_CHECK force=$force cacheAgeMs=${ageMillis ?: -1L} ttlMs=86400000 cacheIsFresh=$cacheAreFresh cacheCanSatisfyRefresh=$cachedCatalogCanSatisfyRefresh partial=$cachePartial channels=$cachedChannels categories=$cachedCategories restoredLoadedAt=$cachePrefsLoadedAt",
            )
            // With force set to true, the code always falls through to the network path, even when
            // the cache is fresh.
            if (!force && cacheAreFresh) {
                // Fresh cache: skip the network and only decide whether the guide needs a check.
                android.util.Log.i(
                    "CatalogRepository",
                    "CATEGORY_CACHE_FRESH_SKIP_NETWORK loadedAt=${CatalogRepository.categoriesLoadedAt ?: CatalogRepository.uiState.value.loadedAt}",
                )
                withContext(Dispatchers.IO) {
                    // This runs before the guards below, so it happens even when they end the
                    // refresh early.
                    CatalogRepository.refreshGuideIfAllowed(guideAllowed)
                }
                val guideContext = CatalogRepository.appContext
                val cachedChannelList = cachedSnapshot.channels
                // With no context or no cached channels there is nothing to sync, so the guide
                // check is marked skipped and the refresh ends.
                if (guideContext == null || cachedChannelList.isEmpty()) {
                    Log.i(
                        "CatalogRepository",
                        "CATEGORY_CACHE_FRESH_SKIP_GUIDE_CHECK contextPresent=${guideContext != null} channels=${cachedChannelList.size}",
                    )
                    withContext(Dispatchers.IO) {
                        CatalogRepository.markGuideCheckSkipped()
                    }
                    return@withLock
                }
                // This exit and the partial-snapshot exit below return without calling
                // markGuideCheckSkipped, unlike the exit above.
                if (!CatalogRepository.isAuthenticated()) {
                    Log.i("CatalogRepository", "CATEGORY_CACHE_FRESH_SKIP_GUIDE_UNAUTHENTICATED")
                    return@withLock
                }
                if (cachedSnapshot.isPartial) {
                    Log.i(
                        "CatalogRepository",
                        "CATEGORY_CACHE_FRESH_DEFER_GUIDE_CHECK_PARTIAL_SNAPSHOT channels=${cachedChannelList.size}",
                    )
                    return@withLock
                }
                Log.i(
                    "CatalogRepository",
                    "CATEGORY_CACHE_FRESH_CHECKING_GUIDE channels=${cachedChannelList.size} force=$networkAllowed",
                )
                // prepareGuideCheck finishes on IO before syncVodContent runs with the cached
                // channels on the caller's dispatcher.
                withContext(Dispatchers.IO) {
                    CatalogRepository.prepareGuideCheck(guideAllowed)
                }
                CatalogRepository.syncVodContent(
                    context = guideContext,
                    channels = cachedChannelList,
                    refreshMetadata = networkAllowed,
                )
                return@withLock
            }

            // Connectivity is checked only when the fresh-cache path was not taken. Offline, the
            // catalog is marked offline and no fetch is attempted.
            if (!AuthState.isOnline()) {
                withContext(Dispatchers.IO) {
                    CatalogRepository.markCatalogOffline()
                }
                resultBranch = "offline"
                return@withLock
            }
            // This sets the state's categories-loading flag, which the finally block clears.
            withContext(Dispatchers.IO) {
                CatalogRepository.markCatalogLoading(guideAllowed, networkAllowed)
            }

            // runCatching turns a thrown exception into a failed Result, so the fallback below can
            // inspect it instead of leaving the lock by an exception.
            val primaryResult = runCatching {
                CatalogRepository.refreshCatalog(
                    forceRemote = force,
                    mode = ChannelList.LIVE_ONLY,
                    guideProgress = GuideCollector(),
                )
            }
            // Only a non-null value takes the success branch. primaryError holds that fetched
            // catalog.
            if (primaryResult.getOrNull() != null) {
                val primaryError = primaryResult.getOrNull()!!

                resultBranch = "success_primary"

                val completedAt = System.currentTimeMillis()
                // The in-memory snapshot and categoriesLoadedAt are updated before the IO save,
                // and both use the same completedAt.
                CatalogRepository.catalogSnapshot = primaryError
                CatalogRepository.categoriesLoadedAt = completedAt
                val primaryView = CatalogRepository.buildCatalogView(primaryError)
                withContext(Dispatchers.IO) {
                    CatalogRepository.saveCatalogCache(
                        refreshGuide = networkAllowed,
                        catalog = primaryView,
                        loadedAt = completedAt,
                        replaceSnapshot = true,
                    )
                }
                // Movie and TV show loads are staggered at 15_000 ms and 24_000 ms, so they start
                // apart.
                CatalogRepository.scheduleRefresh(
                    type = ContentType.MOVIE,
                    delayBeforeLoadingMillis = 15_000L,
                    forceRemote = force,
                )
                CatalogRepository.scheduleRefresh(
                    type = ContentType.TV_SHOW,
                    delayBeforeLoadingMillis = 24_000L,
                    forceRemote = force,
                )
                CatalogRepository.scheduleMetadataPrefetch()
                CatalogRepository.appContext?.let { context ->
                    CatalogRepository.syncVodContent(
                        context = context,
                        channels = primaryError.channels,
                        refreshMetadata = networkAllowed,
                    )
                }
            } else {
                val primaryException = primaryResult.exceptionOrNull()!!
                // The fallback is tried only when isIgnorable is true. Any other exception goes
                // straight to the failure branch.
                val errorTask = if (primaryException.isIgnorable) {
                    CatalogRepository.reconnectProvider()
                } else {
                    null
                }
                // A fallback result goes through the same steps as a primary success: store, save,
                // schedule, prefetch and sync.
                if (errorTask != null) {
                    resultBranch = "success_fallback"

                    val completedAt = System.currentTimeMillis()
                    CatalogRepository.catalogSnapshot = errorTask
                    CatalogRepository.categoriesLoadedAt = completedAt
                    val errorTaskView = CatalogRepository.buildCatalogView(errorTask)
                    withContext(Dispatchers.IO) {
                        CatalogRepository.saveCatalogCache(
                            refreshGuide = networkAllowed,
                            catalog = errorTaskView,
                            loadedAt = completedAt,
                            replaceSnapshot = true,
                        )
                    }
                    CatalogRepository.scheduleRefresh(
                        type = ContentType.MOVIE,
                        delayBeforeLoadingMillis = 15_000L,
                        forceRemote = force,
                    )
                    CatalogRepository.scheduleRefresh(
                        type = ContentType.TV_SHOW,
                        delayBeforeLoadingMillis = 24_000L,
                        forceRemote = force,
                    )
                    CatalogRepository.scheduleMetadataPrefetch()
                    CatalogRepository.appContext?.let { contextValue ->
                        CatalogRepository.syncVodContent(
                            context = contextValue,
                            channels = errorTask.channels,
                            refreshMetadata = networkAllowed,
                        )
                    }
                } else {
                    resultBranch = "failure"

                    // The exception's display message and isRetryable flag are handed to fail on
                    // IO, with the message wrapped in a new RuntimeException.
                    val message = primaryException.toDisplayMessage()
                    val showRetry = primaryException.isRetryable
                    withContext(Dispatchers.IO) {
                        CatalogRepository.fail(RuntimeException(message), showRetry)
                    }
                }
            }
        } finally {
            // This runs after every branch, including the early returns and any exception thrown
            // inside the try.
            CatalogRepository.categoriesRefreshing = false
            // The state's flag (set by markCatalogLoading) and its label end with the refresh too; a
            // guide load still running keeps its own label.
            with(CatalogRepository) {
                if (state.isCategoriesLoading) state = state.copy(isCategoriesLoading = false, refreshStatusLabel = if (guideRefreshing) freshnessStatusLabel() else null)
            }
        }
    }
}
