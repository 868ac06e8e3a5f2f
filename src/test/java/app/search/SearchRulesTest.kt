/*
 * Exercises search ranking and word matching without any UI: a fixed in-memory index of
 * IndexedContent is handed to StateAction together with a query, and the result list is reduced to
 * titles. One test pins the full order for a single-word query; the other checks that every word
 * must match and that a one-letter query returns nothing.
 */
package app.search

import app.model.ContentItem
import app.model.ContentType
import app.ui.StateAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search's scoring and filtering (StateAction kind 7 with its comparators). */
@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    /**
     * Each entry's searchable title is its lowercased title. Only "Old Docks" has a search text
     * that differs from its title, so it can match "harbor" only through that text.
     */
    private val index = listOf(
        entry("Iron Harbor", ContentKind.MOVIE),
        entry("Old Docks", ContentKind.SERIES, "old docks harbor"),
        entry("Harbor TV", ContentKind.LIVE_CHANNEL),
        entry("Harbor Tales", ContentKind.MOVIE),
        entry("Alpha Harbor", ContentKind.MOVIE),
        entry("Night Chase", ContentKind.MOVIE),
    )

    @Test
    fun titleStartBeatsTitleBeatsSearchTextChannelsFirstTiesByTitle() {
        // Trace for "harbor": the channel "Harbor TV" comes first, then "Harbor Tales", whose
        // title starts with the query, then "Alpha Harbor" and "Iron Harbor" in title order, since
        // both contain it later. "Old Docks" is last because only its search text matches, and
        // "Night Chase" does not match at all.
        assertEquals(listOf("Harbor TV", "Harbor Tales", "Alpha Harbor", "Iron Harbor", "Old Docks"), search("harbor"))
    }

    @Test
    fun everyWordMustMatchAndOneLetterFindsNothing() {
        // Both words must match: "old" and "harbor" appear together only in Old Docks' search
        // text.
        assertEquals(listOf("Old Docks"), search("old harbor"))
        assertEquals(emptyList<String>(), search("h"))
    }

    /**
     * Every ContentItem is typed MOVIE; the kind that counts for search is the ContentKind passed
     * beside it. The id is prefixed with the kind's name so ids stay distinct.
     */
    private fun entry(title: String, kind: ContentKind, text: String = title.lowercase()) = IndexedContent(
        ContentItem("${kind.name}:$title", title, "", "", "", 0, "", duration = "", genres = emptyList(), type = ContentType.MOVIE),
        kind, title.lowercase(), text,
    )

    /**
     * invoke()'s result is cast unchecked to a list of SearchResultItem, which only holds if
     * StateAction returns that for these arguments.
     */
    @Suppress("UNCHECKED_CAST")
    private fun search(query: String) =
        (StateAction(SearchScope.LIVE_TV, query, index, 7).invoke() as List<SearchResultItem>).map { it.item.title }
}
