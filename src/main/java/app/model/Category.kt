/*
 * Immutable grouping of content items under an id and name, with a lock flag.
 */
package app.model

data class Category(
    val id: String,
    val name: String,
    val items: List<ContentItem>,
    val isLocked: Boolean
)
