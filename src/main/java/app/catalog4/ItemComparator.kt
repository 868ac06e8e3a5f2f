/*
 * Builds chained comparators. Kind 0 ranks strings by their value in a lookup map, and every other
 * kind first asks `base` and, only on a tie, compares one more field of a Channel, SemanticsNode,
 * search match or ContentItem. Nesting ItemComparators as `base` gives multi-key sorts. Several
 * tie-breakers swap the operands, which makes that key descending. The file-level suppression lets
 * the code reach Compose's internal layoutNode and LayoutNode.ZComparator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.catalog4

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsNode
import app.model.Channel
import app.model.ContentItem
import app.search.IndexedSearchResult as SearchMatch

// Tie-breaking comparators: each kind first asks `base`, then compares one more key on a tie.
class ItemComparator(
    private val kind: Int,
    private val base: Any?,
) : Comparator<Any?> {

    /**
     * This constructor always creates kind 7, the semantics-node z-order tie-breaker.
     */
    constructor(base: Comparator<*>) : this(7, base)

    @Suppress("UNCHECKED_CAST")
    override fun compare(o: Any?, o1: Any?): Int {
        when (kind) {
            0 -> {
                val order = base as HashMap<String, Int>
                // Both strings must be present in the map, because a missing key makes `!!` throw.
                // With order {"a": 2, "b": 0}, comparing "a" with "b" is positive, so "b" sorts
                // first.
                val first = order[o as String]!!
                val second = order[o1 as String]!!
                return compareValues(first, second)
            }
            1, 4, 10 -> {
                val result = (base as Comparator<Any?>).compare(o, o1)
                // The operands are swapped, so ties are broken by descending channel number; for
                // numbers 5 and 12, channel 12 sorts first.
                return if (result == 0) compareValues((o1 as Channel).number, (o as Channel).number) else result
            }
            2, 5, 11 -> {
                val result = (base as ItemComparator).compare(o, o1)
                // The operands are swapped, so ties are broken by descending channel name.
                return if (result == 0) compareValues((o1 as Channel).name, (o as Channel).name) else result
            }
            7 -> {
                var result = (base as Comparator<Any?>).compare(o, o1)
                if (result == 0) {
                    val layoutNode = (o as SemanticsNode).layoutNode
                    val otherLayoutNode = (o1 as SemanticsNode).layoutNode
                    // Ties are broken by the z-order that ZComparator assigns to the nodes' layout
                    // nodes.
                    result = LayoutNode.ZComparator.compare(layoutNode, otherLayoutNode)
                }
                return result
            }
            8 -> {
                val result = (base as ItemComparator).compare(o, o1)
                // The ascending semantics id is the last tie-breaker.
                return if (result == 0) compareValues((o as SemanticsNode).id, (o1 as SemanticsNode).id) else result
            }
            9 -> {
                val result = (base as Comparator<Any?>).compare(o, o1)
                // Ties are broken by ascending item title.
                return if (result == 0) compareValues((o as SearchMatch).item.title, (o1 as SearchMatch).item.title) else result
            }
            else -> {
                val result = (base as ItemComparator).compare(o, o1)
                // The operands are swapped, so ties are broken by descending content id.
                return if (result == 0) compareValues((o1 as ContentItem).id, (o as ContentItem).id) else result
            }
        }
    }
}
