package app.catalog4

/**
 * Loading, bootstrap and EPG flags are tracked separately, so the catalog can show as loaded while
 * the EPG is still loading or waiting to retry.
 */
data class CatalogState(
    val data: CatalogData,
    val isLoading: Boolean,
    val errorMessage: String?,
    val isProviderReachable: Boolean?,
    val providerStatusMessage: String?,
    val usingFallback: Boolean,
    val isCategoriesLoading: Boolean,
    val isEpgLoading: Boolean,
    val epgErrorMessage: String?,
    val epgNextRetryAtMillis: Long?,
    val refreshStatusLabel: String?,
    val lastCategoriesLoadAtMillis: Long?,
    val lastEpgLoadAtMillis: Long?,
    val epgLoadMode: EpgLoadMode,
    val isBootstrapping: Boolean,
    val loadingProgress: LoadingProgress? = null
)
