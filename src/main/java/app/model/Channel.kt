/*
 * Immutable channel record; the last four fields default to null or false, so callers may omit
 * them when unknown.
 */
package app.model

data class Channel(
    val id: String,
    val name: String,
    val number: Int,
    val logoUrl: String,
    val category: String,
    val currentProgram: Program? = null,
    val isFavorite: Boolean = false,
    val isAdult: Boolean = false,
    val hasEpgMapping: Boolean = false
)
