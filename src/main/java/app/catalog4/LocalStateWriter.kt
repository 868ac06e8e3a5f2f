/*
 * Publishes a loaded catalog by storing it as the repository snapshot and building its view on the
 * caller's dispatcher, then applying progress and view on the main thread.
 */
package app.catalog4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LocalStateWriter {
    suspend operator fun invoke(session: CatalogData, progress: LoadingProgress) {
        CatalogRepository.catalogSnapshot = session
        val view = CatalogRepository.buildCatalogView(session)
        withContext(Dispatchers.Main) {
            CatalogCoordinator.applyLoadedState(progress, view)
        }
    }
}
