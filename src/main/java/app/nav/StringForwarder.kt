/*
 * Adapts a String callback to a one-argument function. Case numbers 0 to 11 pass a String straight
 * through, and any other number expects a ContentItem. The call returns Unit either way.
 */
package app.nav

import app.model.ContentItem

class StringForwarder(
    private val callback: (String) -> Unit,
    private val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            in 0..11 -> {
                val idString = p1 as String
                callback.invoke(idString)
            }
            // any other case receives an item and forwards its id
            else -> {
                val contentItem = p1 as ContentItem
                callback.invoke(contentItem.id)
            }
        }
        return Unit
    }
}
