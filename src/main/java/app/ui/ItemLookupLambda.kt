/*
 * Returns null for every index after reading items[index]. An index outside the list therefore
 * throws IndexOutOfBoundsException instead of yielding a type.
 */
package app.ui

/**
 * The content-type function that LazyListScope/LazyGridScope.items(list, ...) hands the lazy layout:
 * index to the content type of items[index]. The lists that build it with a kind and the items alone
 * (the favorites row, grid and column, kinds 12, 14, 15) keep the default content type, null, so all
 * their items share one type.
 */
class ItemLookupLambda(private val kind: Int, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
