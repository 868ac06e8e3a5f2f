/*
 * Matches a Category's content items against a keyword list, looking up each item's label by id in
 * a map. The index chosen at construction picks between a yes/no answer and the id of the matching
 * item. Both branches apply the same case-sensitive test: a label matches only if it holds every
 * keyword.
 */
package app.cache

import app.model.Category
import app.model.ContentItem

// Index 0 tells whether a category has an item whose label holds every keyword;
// any other index gives the id of the first such item.
class CategoryMatcher(val keywords: List<String>, val labels: Map<String, String>, val index: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (index) {
            0 -> {
                // The cast throws ClassCastException when o is not a Category; the other branch
                // casts the same way.
                val category = o as Category
                val items = category.items
                // With no keywords, any item is enough, so the answer is just whether the list is
                // non-empty; a null list throws on items!!.
                if (keywords.isEmpty()) {
                    if (items!!.isEmpty()) {
                        return false
                    }
                } else if (items != null && items.isEmpty()) {
                    return false
                } else {
                    // Reached only when keywords are present; a null list skips the empty check
                    // above and throws here.
                    val iterator = items!!.iterator()
                    while (iterator.hasNext()) {
                        val id = (iterator.next() as ContentItem).id
                        val label = labels[id]
                        // An item without a label is tested against the empty string, so it can
                        // never match a non-empty keyword.
                        val lowerGenres = label?:""
                        if (!keywords.isEmpty()) {
                            val keywordList = keywords
                            var containsAll = true
                            for (keyword in keywordList) {
                                // Case-sensitive substring test: with keywords Drama and Crime,
                                // the label "Crime, Drama" matches but "crime, drama" does not.
                                if (!lowerGenres.contains(keyword, false)) {
                                    containsAll = false
                                    break
                                }
                            }
                            if (containsAll) {
                                return true
                            }
                        } else {
                            return true
                        }
                    }
                    return false
                }
                return true
            }
            else -> {
                val category2 = o as Category
                val items2 = category2.items
                // Without keywords, the first item's id is returned, or null for an empty list.
                return if (keywords.isEmpty()) {
                    val next = items2!!.firstOrNull()
                    next?.id
                } else {
                    val iterator2 = items2!!.iterator()
                    var obj: Any? = null
                    while (iterator2.hasNext()) {
                        val next = iterator2.next()
                        val id: String = (next as ContentItem).id
                        var genres: String? = labels[id]
                        if (genres == null) {
                            genres = ""
                        }
                        val lowerGenres = genres
                        val keywordList = keywords
                        var containsAll = true
                        for (keyword in keywordList) {
                            if (!lowerGenres.contains(keyword, false)) {
                                containsAll = false
                                break
                            }
                        }
                        if (containsAll) {
                            obj = next
                            break
                        }
                    }
                    (obj as? ContentItem)?.id
                }
            }
        }
    }
}
