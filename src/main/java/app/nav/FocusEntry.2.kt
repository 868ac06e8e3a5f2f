package app.nav

import app.ui.StateAction

/**
 * FocusEntry
 */
data class FocusEntry(
    val token: Any,
    val requester: StateAction
)
