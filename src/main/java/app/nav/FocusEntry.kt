/*
 * Holds a token together with two Boolean-returning focus callbacks, one for restore and one for
 * request.
 */
package app.nav

data class FocusEntry(
    val token: Any,
    val onRestore: () -> Boolean,
    val onRequest: () -> Boolean
)
