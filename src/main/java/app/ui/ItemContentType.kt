/*
 * Gives every index the content type null, so the lazy list treats all its rows as a single
 * reusable type.
 */
package app.ui

/** items(count, contentType) of a list: every row of [items] is of one type (null), as items() has it by default. */
class ItemContentType(private val kind: Int, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
