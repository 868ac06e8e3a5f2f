/*
 * Pairs a matched content item with its kind and its integer score.
 */
package app.search

import app.model.ContentItem

internal data class IndexedSearchResult(
    val item: ContentItem,
    val score: Int,
    val target: ContentKind
)
