/*
 * Runs a StartupLogContinuation built from waitMs, cast to a suspend block, on Dispatchers.Main,
 * and suspends until it finishes.
 */
package app.catalog4

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun waitCooldown(waitMs: Long) {
    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Main, StartupLogContinuation(waitMs, null, 0) as suspend CoroutineScope.() -> Any?)
}
