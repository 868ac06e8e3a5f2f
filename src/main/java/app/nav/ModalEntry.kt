package app.nav

/**
 * ModalEntry
 */
data class ModalEntry(
    val token: Any,
    val requestFocus: () -> Any?,
    val onBack: () -> Any?
)
