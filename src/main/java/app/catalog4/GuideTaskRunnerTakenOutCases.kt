/*
 * For kind 4 the key, value and list arguments are packed into a DisposeAction with 3 as its last
 * argument; the list argument must be an ActionOnlyState or the cast throws. Every other kind
 * gives null.
 */
package app.catalog4

import app.nav.ActionOnlyState

// GuideTaskRunner's kind 4, taken out and not compiled: it returns a DisposeAction(requester,
// controller, state, 3) that the first commit defines nowhere, with no body to tell what it disposes.
private fun guideTaskRunnerTakenOutCase(keyArg: Any?, valueArg: Any?, listArg: Any?, kind: Int): Any? =
        when (kind) {
            4 -> {
                val focusRequester = keyArg
                val focusController = valueArg
                val tooltipState = listArg as ActionOnlyState
                DisposeAction(focusRequester, focusController, tooltipState, 3)
            }
            else -> null
        }
