/*
 * Maps a single untyped value to a key, a flag or a derived value, with the operation chosen by
 * the integer kind fixed at construction. It is used as a plain (Any?) -> Any? function, so
 * callers must pass an object of the type that kind expects; a mismatch throws ClassCastException
 * at the cast. The kinds cover channel ids and a category check, search-index fields, integer
 * scaling, content-type filters and list-item conversion, focus and dispose hooks, and VOD
 * category bucketing. Any other kind returns the category name upper-cased.
 */
package app.home

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusProperties
import app.cache.IndexedVodContent
import app.browse.startsWithAny
import app.channelsearch.IndexedLiveChannel
import app.search.ContentKind
import app.graphics.toListItem
import app.listing.ListingItem
import app.model.Category
import app.model.Channel
import app.model.ContentItem
import app.model.ContentType

class HomeSelectors(val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(obj: Any?): Any? = when (kind) {
        0 -> (obj as Channel).id
        // Trims and lowercases the category and removes WHITESPACE_REGEX matches, then reports
        // whether the result begins with "ca|english".
        1 -> ((obj as Channel).category.trim().lowercase().replace(WHITESPACE_REGEX, "")).let {
            it == "ca|english" || it.startsWith("ca|english")
        }
        2, 3, 4, 8 -> (obj as Channel).id
        5 -> (obj as IndexedLiveChannel).titleLower
        6 -> (obj as IndexedLiveChannel).channel
        7 -> (obj as DisposableEffectScope).onDispose { }
        // Integer division truncates toward zero: kind 9 with 7 gives -3, kind 10 with 7 gives -2,
        // kind 11 gives 3 and kind 12 gives 1.
        9 -> -(obj as Int) / 2
        10 -> -(obj as Int) / 3
        11 -> (obj as Int) / 2
        12 -> (obj as Int) / 4
        13 -> (obj as ListingItem).id
        14 -> obj == null
        15 -> (obj as ContentItem).type == ContentType.MOVIE
        16 -> (obj as ContentItem).toListItem(ContentKind.MOVIE)
        17 -> (obj as ContentItem).type == ContentType.TV_SHOW
        18 -> (obj as ContentItem).toListItem(ContentKind.SERIES)
        19 -> (obj as DisposableEffectScope).onDispose { }
        20 -> {
            (obj as FocusProperties).canFocus = true
            Unit
        }
        21 -> (obj as IndexedVodContent).item
        // Sort bucket of a VOD category, picked from its upper-cased name.
        22 -> (obj as Category).name.uppercase().let {
            when {
                // The first matching prefix wins, so the order of the checks matters. For example,
                // "4K ACTION" lands in 1 rather than 3, and "MAXIMUM" matches "MAX" and lands in
                // 2. Unmatched names share bucket 5 with collections.
                it.startsWithAny("ADULT", "XXX", "18+", "PORN") -> 8
                it.startsWithAny("LATEST", "NEW RELEASE", "TOP IMDB", "TOP SERIES", "OSCAR", "PRE-RELEASE") -> 0
                it.startsWithAny("4K") -> 1
                it.startsWithAny("NETFLIX", "DISNEY+", "APPLE+", "APPLE TV+", "PRIME", "HULU", "HBO", "MAX", "PEACOCK", "PARAMOUNT+", "SHOWTIME", "STARZ", "AMC+", "MGM+") -> 2
                it.startsWithAny("KIDS", "CHILDREN", "FAMILY", "CARTOON", "ANIME") -> 4
                it.startsWithAny("FRENCH", "ITALIAN", "FOREIGN", "PERSIAN", "CHINESE", "JAPANESE", "KOREAN", "TURKISH", "ASIA", "UK") -> 6
                it.startsWithAny("UFC", "WWE", "BOXING", "GLORY", "SPORT", "WORLDCUP") -> 7
                it.startsWithAny("COLLECTION", "CLASSIC", "HALLMARK", "CHRISTMAS", "ACTORS", "DIRECTORS", "MARVEL", "PIXAR", "MUSIC", "CONCERT", "BIBLICAL", "RELIGIOUS", "STAND-UP") -> 5
                it.startsWithAny("ACTION", "THRILLER", "DRAMA", "COMEDY", "HORROR", "SCIENCE FICTION", "FANTASY", "DOCUMENTARY", "CRIME", "ROMANCE", "WAR", "WESTERN", "ADVENTURE", "REALITY") -> 3
                else -> 5
            }
        }
        else -> (obj as Category).name.uppercase()
    }
}
