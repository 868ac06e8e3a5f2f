package app.nav

/**
 * ModalEntry
 */
data class ModalEntry(
    val token: Any,
    val requestFocus: StateToggleAction,
    val onBack: StateToggleAction
)
