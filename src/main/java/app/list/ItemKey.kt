/*
 * Adapts an item selector to a list's index-based key function.
 */
package app.list

/** items(count, key) of a list: the key of row [index] is [selector] applied to its item. */
class ItemKey(private val selector: (Any?) -> Any, private val kind: Int, private val items: List<*>) : (Int) -> Any {
    /**
     * index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = selector(items[index])
}
