/*
 * For kind 0, copies a CatalogCacheLoad's fields into CatalogRepository's cached fields and
 * records millis as the cache load time. It then publishes a state copy that carries second as the
 * catalog and clears the loading, refreshing and syncing flags and the error. Other kinds do
 * nothing.
 */
package app.catalog4

// The case taken out of StartupFlowLogger: kind 0 applies a cached catalog through a state model
// the data layer does not have (CatalogCacheLoad, the repository's cached* fields, isEpgAvailable,
// currentState/updateState over a CatalogContent): CatalogRepository.applyRestoredCatalog does that
// restore in the build, and nothing constructs this kind. Not compiled.
private suspend fun startupFlowLoggerTakenOutCase(kind: Int, millis: Long, first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                // first must be a CatalogCacheLoad and second a CatalogContent, or these casts
                // throw ClassCastException.
                val cache = first as CatalogCacheLoad
                // The cache fields are assigned before isEpgAvailable() and updateState run.
                CatalogRepository.cachedChannels = cache.channels
                CatalogRepository.cachedProgramsByChannel = cache.programsByChannel
                CatalogRepository.cachedDetailsByChannel = cache.detailsByChannel
                CatalogRepository.cachedEpgSource = cache.epgSource
                CatalogRepository.cachedSnapshot = cache.snapshot
                // Here millis is the load time; the other kinds treat it as a start time.
                CatalogRepository.cacheLoadedAtMillis = millis
                // The state is read only after the cached fields are set, and fields not named in
                // copy keep their earlier values.
                val state = CatalogRepository.currentState()
                val epgAvailable = CatalogRepository.isEpgAvailable()
                CatalogRepository.updateState(
                    state.copy(
                        catalog = second as CatalogContent,
                        isLoading = false,
                        errorMessage = null,
                        isEpgAvailable = epgAvailable,
                        isRefreshing = false,
                        loadedAtMillis = millis,
                        isSyncing = false,
                    )
                )
            }
            else -> Unit
        }
}
