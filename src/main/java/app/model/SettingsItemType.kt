/*
 * The four behaviours a settings row can take.
 */
package app.model

/** How a settings row behaves: shows a value, opens a screen or dialog, switches, or offers a choice. */
enum class SettingsItemType {
    INFO,
    NAVIGATION,
    TOGGLE,
    DROPDOWN,
}
