/*
 * Turns the catalog into what the movies and series screens show. The categories extension keys
 * every item as TYPE:genre and attaches items to the vodCategories with matching ids;
 * buildBrowseData keeps one type, adds an All group and one group per tag prefix, and joins a
 * lowercased search text per category. isLocked combines the parental-control flags with
 * CatalogRepository's locked ids.
 */
package app.cache

import app.catalog4.CatalogData
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
import app.model.Category
import app.model.ContentItem
import app.model.ContentType

/** A group of the movies or series screen: the categories under one "|TAG|" prefix, or all of them. */
class CategoryGroup(val name: String, val categories: List<Category>)

/**
 * What the movies or series screen shows: its groups (first "All", then one per tag prefix), its
 * categories and each category's search text (name and titles, lowercased) by category id.
 */
data class BrowseDerivedData(
    val groups: List<CategoryGroup>,
    val categories: List<Category>,
    val searchIndex: Map<String, String>,
)

/** The catalog's movie and series categories ("MOVIE:Action"), each with its items (an item's first genre is its category). */
val CatalogData.categories: List<Category>
    get() {
        /**
         * A movie with genres [Action, Drama] lands under "MOVIE:Action"; a category id no item
         * matches gets an empty list.
         */
        val byCategory = allContent.groupBy { "${it.type.name}:${it.genres.firstOrNull()}" }
        return vodCategories.map { Category(it.id, it.name, byCategory[it.id].orEmpty(), it.isLocked) }
    }

/** The content type of a category of [categories], from its id. */
val Category.type: ContentType?
    get() = ContentType.entries.firstOrNull { id.startsWith(it.name + ":") }

/** The derived data of the [type] categories of [catalog]; null while it has none. */
fun buildBrowseData(catalog: CatalogData, type: ContentType): BrowseDerivedData? {
    val categories = catalog.categories.filter { it.type == type }
    // Null when the catalog has no category of this type.
    if (categories.isEmpty()) return null
    val all = if (type == ContentType.MOVIE) "All Movies" else "All Series"
    // A prefix match such as "|4K| " is trimmed to "4K"; names without a match share the null key
    // and appear only under All.
    val tagged = categories.groupBy { tagPrefixRegex.find(it.name)?.value?.trim()?.trim('|')?.trim() }
    val groups = listOf(CategoryGroup(all, categories)) +
        tagged.filterKeys { it != null }.map { (tag, list) -> CategoryGroup(tag!!, list) }
    val index = categories.associate { category ->
        category.id to (listOf(category.name) + category.items.map(ContentItem::title)).joinToString(" ").lowercase()
    }
    return BrowseDerivedData(groups, categories, index)
}

/** Whether [categoryId] is held behind the PIN: parental controls on, not unlocked for this run, an adult category. */
fun ParentalControlsState.isLocked(categoryId: String): Boolean =
    enabled && !unlocked && categoryId in CatalogRepository.lockedCategoryIds()
