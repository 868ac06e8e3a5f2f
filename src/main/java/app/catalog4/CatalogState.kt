/*
 * Holds one immutable snapshot of catalog screen state: the loaded data, separate loading and
 * error fields for the catalog, categories and EPG, provider reachability, refresh timing and
 * bootstrapping flags.
 */
package app.catalog4

/**
 * Only loadingProgress has a default, so every other field must be passed.
 */
data class CatalogState(
    @JvmField
    val data: CatalogData,
    @JvmField
    val isLoading: Boolean,
    @JvmField
    val errorMessage: String?,
    @JvmField
    val isProviderReachable: Boolean?,
    @JvmField
    val providerStatusMessage: String?,
    @JvmField
    val usingFallback: Boolean,
    @JvmField
    val isCategoriesLoading: Boolean,
    @JvmField
    val isEpgLoading: Boolean,
    @JvmField
    val epgErrorMessage: String?,
    @JvmField
    val epgNextRetryAtMillis: Long?,
    @JvmField
    val refreshStatusLabel: String?,
    @JvmField
    val lastCategoriesLoadAtMillis: Long?,
    @JvmField
    val lastEpgLoadAtMillis: Long?,
    @JvmField
    val epgLoadMode: EpgLoadMode,
    @JvmField
    val isBootstrapping: Boolean,
    @JvmField
    val loadingProgress: LoadingProgress? = null
)
