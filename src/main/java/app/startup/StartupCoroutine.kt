/*
 * Runs one of several startup suspend jobs chosen by kind, with receiver cast to whatever that job
 * needs. Because invoke ignores the scope and calls run(), an instance can be passed straight to a
 * coroutine builder. Unknown kinds do nothing and return Unit.
 */
package app.startup

import android.util.Log
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import app.catalog4.CatalogRepository
import app.catalog4.EpgPruner
import app.catalog4.StagingCleanupTask
import com.trextv.iptv.TvApplication
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.jvm.internal.Ref
import app.logging.AnalyticsLogger
import app.nav.PrimaryContentFocus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext

class StartupCoroutine(
    private val receiver: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    /** The form its callers build, with the (unused) continuation slot of a suspend lambda. */
    constructor(receiver: Any?, completion: Any?, kind: Int) : this(receiver, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = run()

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run(): Any? {
        return when (kind) {

            // The receiver must be the TvApplication. withContext suspends until the staging
            // cleanup finishes on Dispatchers.Default, so compaction starts only after it.
            2 -> {
                val application = receiver as TvApplication
                withContext(Dispatchers.Default) {
                    StagingCleanupTask(application).run()
                }
                // Entries older than one day are dropped.
                CatalogCacheDatabase.compactCatalogCache(application, "application_start", 86_400_000L)
                Unit
            }

            // Waits 16 ms, then calls the receiver with System.nanoTime(), a nanosecond value, and
            // returns whatever the receiver returns.
            3 -> {
                delay(16L)
                @Suppress("UNCHECKED_CAST")
                (receiver as (Long) -> Any?).invoke(System.nanoTime())
            }

            // Suspends until the given job completes, then refreshes categories. The second
            // argument is true only when the repository's current data has no content.
            4 -> {
                (receiver as Job).join()
                CatalogRepository.refreshCategories(
                    false,
                    !CatalogRepository.hasContent(CatalogRepository.state.data),
                    false
                )
                Unit
            }


            // After a 32 ms delay, logs under the AppFlow tag the screen it came from (the
            // receiver string) and whether primary content focus has been restored by then.
            8 -> {
                delay(32L)
                Log.i(
                    "AppFlow",
                    AnalyticsLogger.format(
                        "focus",
                        "navigate_back_restore_delayed",
                        "from" to receiver as String,
                        "restoredAfterDelay" to PrimaryContentFocus.wasRestored()
                    )
                )
                Unit
            }

            else -> Unit
        }
    }
}
