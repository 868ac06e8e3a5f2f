/*
 * Progress snapshot of a guide load: its phase, bytes read, programmes parsed and stored, and
 * whether the storage cap stopped it.
 */
package app.catalog4

data class GuideLoadProgress(
    val phase: String,
    val bytesRead: Long = 0,
    val contentLengthBytes: Long? = null,
    val parsedPrograms: Int = 0,
    val storedPrograms: Int = 0,
    val maxStoredPrograms: Int? = null,
    val capped: Boolean = false
)
