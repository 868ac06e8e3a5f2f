/*
 * Serves as both a click callback and a position callback from one object, casting its two stored
 * values to the types the invoked form needs.
 */
package common

import app.model.Channel
import app.nav.FocusRequestState

/**
 * An action bound to a channel row. Kind 3: a click, which hands [first] (the destination) the
 * channel in [second]. Kind 4: focus inside the row (0 the row, 1 its favorite button), recorded
 * in the screen state [second] with the channel ([first]) as the pending id.
 */
@Suppress("UNCHECKED_CAST")
class BoundAction(private val first: Any?, private val kind: Int, private val second: Any?) : () -> Unit, (Int) -> Unit {
    /**
     * A wrong type in first or second only surfaces here, as a ClassCastException at the call, not
     * at construction.
     */
    override fun invoke() {
        (first as (Channel) -> Unit).invoke(second as Channel)
    }

    override fun invoke(position: Int) {
        val state = second as FocusRequestState
        state.setFocusedIndex(position)
        state.setPendingRoute((first as Channel).id)
    }
}
