/*
 * Pairs a CatalogData snapshot with string-keyed id lookup maps and an optional load time in
 * milliseconds.
 */
package app.catalog4

data class CatalogLoadResult(
    val data: CatalogData,
    val liveUrlByContentId: Map<String, String>,
    val vodUrlByContentId: Map<String, String>,
    val seriesIdByContentId: Map<String, String>,
    val epgChannelIdByChannelId: Map<String, String>,
    val loadedAtMillis: Long?
)
