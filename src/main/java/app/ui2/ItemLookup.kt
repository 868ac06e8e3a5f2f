/*
 * Returns the map's value for an id cast to Channel, or null when absent; every kind casts alike.
 */
package app.ui2

import app.model.Channel

class ItemLookup(
    val itemsById: LinkedHashMap<String, *>,
    val kind: Int
) : (String) -> Any? {
    override fun invoke(id: String): Any? {
        return when (kind) {
            0 -> itemsById[id] as Channel?
            else -> itemsById[id] as Channel?
        }
    }
}
