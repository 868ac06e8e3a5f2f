/*
 * Orders banner levels; reordering the entries changes the look each level gets.
 */
package app.remoteconfig

/**
 * Level of a status banner; the UI picks the accent, icon and label by ordinal in this order
 * (green "Updated", blue "Notice", amber "Attention", red).
 */
enum class Severity {
    SUCCESS,
    INFO,
    WARNING,
    CRITICAL,
}
