/*
 * Orders SortedGroup or SortedEntry objects by their sortOrder through c9.d0_2.n, or, for any
 * other sortKey, orders LabeledItem labels lowercased in the default locale. Arguments of any
 * other type make the cast throw ClassCastException.
 */
package app.playback

import app.model.SortedEntry
import app.model.SortedGroup

import java.util.Comparator
import java.util.Locale

class SortKeyComparator(
    val sortKey: Int,
) : Comparator<Any> {
    override fun compare(obj: Any, obj2: Any): Int {
        return when (sortKey) {
            0 -> c9.d0_2.n((obj as SortedGroup).sortOrder, (obj2 as SortedGroup).sortOrder)
            1 -> c9.d0_2.n((obj as SortedEntry).sortOrder, (obj2 as SortedEntry).sortOrder)
            else -> {
                val label = (obj as LabeledItem).label.lowercase(Locale.getDefault())
                val otherLabel = (obj2 as LabeledItem).label.lowercase(Locale.getDefault())
                c9.d0_2.n(label, otherLabel)
            }
        }
    }
}
