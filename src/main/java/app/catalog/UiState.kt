package app.catalog

import app.catalog4.CatalogData

/**
 * What the screens show of the catalog: the data, loading and error state, the provider label and
 * the selected categories; needsRefresh asks for a catalog refresh (set when the provider changes)
 * until one completes; loadedAt is when the catalog shown was loaded.
 */
data class UiState(
    val catalog: CatalogData,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val providerLabel: String = "",
    val isLiveLoaded: Boolean = false,
    val isVodLoaded: Boolean = false,
    val selectedLiveCategoryId: String? = null,
    val selectedMovieCategoryId: String? = null,
    val selectedSeriesCategoryId: String? = null,
    val liveLoadError: String? = null,
    val vodLoadError: String? = null,
    val needsRefresh: Boolean = false,
    val loadedAt: Long? = null,
)
