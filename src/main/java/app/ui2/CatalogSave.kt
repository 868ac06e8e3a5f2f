package app.ui2

import app.catalog4.EpgWindowData

/**
 * What the guide shows for one guide key: the window of rows, whether a load is running, and the
 * message of the last failed load.
 */
data class CatalogSave(
    val key: String?,
    val window: EpgWindowData,
    val loading: Boolean,
    val error: String?,
)
