package app.catalog4

/**
 * Snapshot of the content library: its items, categories, VOD URLs and series ids.
 */
data class ContentLibraryData(
    val items: List<ContentLibraryItem>,
    val categories: List<String>,
    val vodUrls: Map<String, String>,
    val seriesIds: Map<String, Int>
)
