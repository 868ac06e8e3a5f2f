package app.catalog4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FlagSuspendLambda {

    suspend fun invoke(flag: Boolean) {
        // setGuideRefreshing runs on the main thread whatever dispatcher the caller is on.
        withContext(Dispatchers.Main) {
            CatalogRepository.setGuideRefreshing(flag)
        }
    }
}
