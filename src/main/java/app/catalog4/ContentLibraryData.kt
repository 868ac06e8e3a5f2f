package app.catalog4

import app.model.ContentItem

/**
 * Snapshot of the content library: its items, categories, VOD URLs and series ids.
 */
data class ContentLibraryData(
    val items: List<ContentItem>,
    val categories: List<String>,
    val vodUrls: Map<String, String>,
    val seriesIds: Map<String, Int>
)
