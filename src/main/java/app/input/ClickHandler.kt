/*
 * Wraps a click callback as a plain function. The enabled flag is fixed when the handler is built.
 */
package app.input

/** A click that runs [onClick] only while [enabled]; a disabled item takes focus but does nothing. */
class ClickHandler(private val enabled: Boolean, private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        if (enabled) onClick()
    }
}
