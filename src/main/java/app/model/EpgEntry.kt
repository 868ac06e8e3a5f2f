/*
 * Pairs one Channel with its list of Program entries.
 */
package app.model

data class EpgEntry(
    val channel: Channel,
    val programs: List<Program>
)
