/*
 * Holds a content item with its kind, plus its title and searchable text in lowercase.
 */
package app.search

import app.model.ContentItem

internal data class IndexedContent(
    val item: ContentItem,
    val target: ContentKind,
    val titleLower: String,
    val searchableLower: String
)
