package app.search

import app.model.ContentItem

internal data class SearchResultItem(val item: ContentItem, val target: ContentKind) {
    /**
     * Kind plus id, e.g. "MOVIE:42", so the same id under two kinds gives distinct keys.
     */
    val searchKey: String
        get() = "${target.name}:${item.id}"

    /** The item's id (StateAction kind 7 keeps one result per id). */
    val id: String
        get() = item.id
}
