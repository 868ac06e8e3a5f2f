/*
 * Progress report for catalog loading: a phase label, per-type loaded counts and an optional note.
 */
package app.catalog4

data class LoadingProgress(
    val phase: String,
    val channelsLoaded: Int = 0,
    val moviesLoaded: Int = 0,
    val seriesLoaded: Int = 0,
    val note: String = "",
)
