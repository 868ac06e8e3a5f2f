package app.catalog4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun waitCooldown(waitMs: Long) {
    // The wait runs on the main dispatcher.
    withContext(Dispatchers.Main, StartupLogContinuation(waitMs, null, 0))
}
