/*
 * Keeps one shared map of current programmes per channel id, which each loadPrograms call replaces
 * whole with a cache read on the IO dispatcher. Readers on other threads see the new map through
 * the volatile field.
 */
package app.catalog

import app.catalog4.CatalogRepository
import app.catalog4.loadProgramsAt
import app.model.Channel
import app.model.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The programmes the home rows show (Live Now, Continue Watching channels), read from the guide
 * cache of the provider in use.
 */
object GuideRepository {
    /** The programmes of the channels last loaded, by channel id. */
    @Volatile
    @JvmStatic
    var programsByChannel: Map<String, List<Program>> = emptyMap()
        private set

    /** Loads the programmes airing now on [channels] (nothing while the repository has no context). */
    @JvmStatic
    suspend fun loadPrograms(channels: List<Channel>) {
        // Without a context or with no channels, the previous map stays in place.
        val context = CatalogRepository.appContext ?: return
        if (channels.isEmpty()) return
        programsByChannel = withContext(Dispatchers.IO) {
            loadProgramsAt(channels, context, CatalogRepository.currentConfigKey(), System.currentTimeMillis())
        }
    }
}
