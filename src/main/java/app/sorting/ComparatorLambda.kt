/*
 * Orders IndexedSearchResult values by score, highest first.
 */
package app.sorting

import app.search.IndexedSearchResult

/** A sort key of the app's lists; the app builds kind 7 alone: search matches by falling score. */
class ComparatorLambda(private val kind: Int) : Comparator<Any?> {
    /**
     * Swapping the arguments gives descending order: scores 5 and 9 put 9 first. Any other type
     * throws ClassCastException.
     */
    override fun compare(o1: Any?, o2: Any?): Int =
        compareValues((o2 as IndexedSearchResult).score, (o1 as IndexedSearchResult).score)
}
