/*
 * Turns a flat list of catalog items into the home screen's rows and the movie and series category
 * lists. Recent items are filtered, sorted newest first and capped. Categories come from each
 * item's first genre and are deduplicated by type and name.
 */
package app.util

import app.catalog4.ContentNameUtils
import app.catalog4.HomeRow
import app.model.ChannelCategory
import app.model.ContentItem
import app.model.ContentType

/**
 * The home rows built from the catalog's content: "Recently Added" holds the 24 newest items that
 * are not adult (the startup snapshot reads this row by name).
 */
fun buildHomeRows(content: List<ContentItem>): List<HomeRow> {
    // Items with a null recentlyAddedAtMillis are dropped first, so the `?: 0L` in the sort never
    // affects the order. `take(24)` on a shorter list returns the whole list.
    val recent = content
        .filter { it.recentlyAddedAtMillis != null && !it.isAdult }
        .sortedByDescending { it.recentlyAddedAtMillis ?: 0L }
        .take(24)
    // An empty result gives no row at all rather than an empty "Recently Added" row, so callers
    // never get a row with no items.
    return if (recent.isEmpty()) emptyList() else listOf(HomeRow("Recently Added", recent))
}

/**
 * The movie and series categories of the content, in order of first appearance. An item's first
 * genre is its provider category (the loader puts it there, and it is what the cache keeps), so a
 * catalog restored from the cache gets the same categories. The id is the type and the name
 * ("MOVIE:Action"); adult categories are locked.
 */
fun buildVodCategories(content: List<ContentItem>): List<ChannelCategory> =
    content
        .filter { it.type != ContentType.LIVE_CHANNEL && it.genres.isNotEmpty() }
        .map { it.type to it.genres.first() }
        .distinct()
        .map { (type, name) -> ChannelCategory("${type.name}:$name", name, emptyList(), ContentNameUtils.isAdultContent(name)) }


/** The provider categories of the items (their first genres), in order of first appearance. */
fun seriesOf(items: List<ContentItem>): List<String> = items.mapNotNull { it.genres.firstOrNull() }.distinct()
