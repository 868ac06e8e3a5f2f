/*
 * Predicate for indexed search entries. Kind 0 reads the searchableLower text of a live channel
 * entry; any other kind reads the key of a VOD entry. Each prefix in the list is checked against
 * that text with Y.
 */
package app.channelsearch

import app.cache.IndexedVodContent

/**
 * Accepts an indexed entry when its key passes the check against every given prefix.
 */
class NoPrefixFilter(
    @JvmField val kind: Int,
    @JvmField val prefixes: List<*>
) : p9.c_2 {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val indexed = o as IndexedLiveChannel
                val prefixes = this.prefixes
                // An empty prefix list accepts every entry. Otherwise the loop rejects on the
                // first prefix for which Y returns false; for example, with two prefixes where the
                // first fails, the second is never checked.
                if (!prefixes.isEmpty()) {
                    val iterator = prefixes.iterator()
                    while (iterator.hasNext()) {
                        val prefix = iterator.next() as String
                        val key = indexed.searchableLower
                        if (!x9.g_2.Y(key, prefix, false)) {
                            return false
                        }
                    }
                    return true
                }
                return true
            }
            else -> {
                // Same logic as kind 0; only the entry type and the field read differ.
                val indexed = o as IndexedVodContent
                val prefixes = this.prefixes
                if (!prefixes.isEmpty()) {
                    val iterator = prefixes.iterator()
                    while (iterator.hasNext()) {
                        val prefix = iterator.next() as String
                        val key = indexed.key
                        if (!x9.g_2.Y(key, prefix, false)) {
                            return false
                        }
                    }
                    return true
                }
                return true
            }
        }
    }
}
