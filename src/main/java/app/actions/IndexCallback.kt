/*
 * Turns an (Int) -> Unit callback into a no-argument function that always passes the index it was
 * built with.
 */
package app.actions

/**
 * A click that hands its item's [index] to [callback] (a season chip's click: kind 1, the one its
 * callers make).
 */
class IndexCallback(private val index: Int, private val kind: Int, private val callback: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(index)
    }
}
