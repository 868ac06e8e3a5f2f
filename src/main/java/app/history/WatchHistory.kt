/*
 * Maps content ids to resume keys, then reads and writes positions in the repository's shared map
 * under its lock. Every write is followed by a settings save, so positions persist with the user's
 * state.
 */
package app.history

import app.catalog4.CatalogRepository

/**
 * Where the player keeps how far an item was watched: CatalogRepository.resumePositions (saved
 * with the user's state), keyed by the content id, or "ep_<id>" for a series episode.
 */
object WatchHistory {
    /** The resume key of a content id: episodes (known from a loaded series) use "ep_<episode id>". */
    fun resumeKey(contentId: String): String =
        CatalogRepository.findEpisode(contentId)?.let { "ep_${it.contentId}" } ?: contentId

    /**
     * Stores [positionMs] for [contentId]; the player calls it about every 15 s while a video with a
     * known duration plays. The store keeps positions only, so [durationMs] is not kept.
     */
    fun savePosition(contentId: String, positionMs: Long, durationMs: Long) {
        // stateLock guards resumePositions. savedPosition takes the same lock, so a read never
        // sees a half-done write.
        synchronized(CatalogRepository.stateLock) {
            // A later save for the same key replaces the earlier position. resumeKey runs inside
            // the lock, so findEpisode is called while the lock is held.
            CatalogRepository.resumePositions[resumeKey(contentId)] = positionMs
        }
        // Runs after the lock is released, on every call, so the save never holds stateLock.
        CatalogRepository.saveSettings()
    }

    /** The saved position of [contentId], or null when none (or 0) is saved. */
    fun savedPosition(contentId: String): Long? =
        synchronized(CatalogRepository.stateLock) { CatalogRepository.resumePositions[resumeKey(contentId)] }?.takeIf { it > 0L }
}
