package app.startup

import android.util.Log
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import app.catalog3.ChannelSource
import app.catalog4.CatalogRepository
import app.catalog4.EpgPruner
import app.catalog4.StagingCleanupTask
import app.nav.NavigationTask
import com.trextv.iptv.TvApplication
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext

/**
 * One suspend body shared by many call sites; kind selects the branch and receiver must be the
 * type that branch casts to, or the cast throws ClassCastException.
 */
class StartupCoroutine(
    private val receiver: Any?,
    private val kind: Int,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run(): Any? {
        return when (kind) {
            0 -> {
                val source = receiver as ChannelSource
                coroutineScope { source.animate(this) }
                Unit
            }

            2 -> {
                val application = receiver as TvApplication
                withContext(Dispatchers.Default) {
                    // Staging cleanup runs on Dispatchers.Default, so it stays off the caller's
                    // thread; the database cleanup below starts only after it finishes.
                    StagingCleanupTask(application).run()
                }
                // Entries older than one day are dropped.
                CatalogCacheDatabase.compactCatalogCache(application, "application_start", 86_400_000L)
                Unit
            }

            3 -> {
                // Waits 16 ms before calling the receiver with the current System.nanoTime().
                delay(16L)
                @Suppress("UNCHECKED_CAST")
                (receiver as (Long) -> Any?).invoke(System.nanoTime())
            }

            4 -> {
                (receiver as Job).join()
                CatalogRepository.refreshCategories(
                    false,
                    !CatalogRepository.hasContent(CatalogRepository.state.data),
                    false
                )
                Unit
            }

            5 -> {
                EpgPruner.handler?.invoke(receiver as PruneRequest)
                Unit
            }

            6 -> {
                val node = receiver as PointerInputNode
                node.handler.invoke(node)
                Unit
            }

            7 -> {
                NavigationTask.execute(receiver as NavigationTask)
                Unit
            }

            8 -> {
                // Waits 32 ms so the log records whether focus was restored after the delay rather
                // than immediately.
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

            9 -> {
                val firstCount = Ref.IntRef()
                val secondCount = Ref.IntRef()
                val thirdCount = Ref.IntRef()
                val requester = receiver as FocusRequester
                requester.interactions.state.collect(
                    Margin(
                        firstCount,
                        secondCount,
                        thirdCount,
                        requester,
                        2
                    )
                )
            }

            10 -> {
                NavigationSupport.settle(receiver as NavigationTarget, null)
                Unit
            }

            11 -> {
                val dispatcher = receiver as RouteDispatcher
                // Runs until the coroutine is cancelled.
                while (true) {
                    // The loop suspends here until a request arrives; a null channel skips the
                    // wait and the loop spins.
                    dispatcher.requests?.receive()
                    if (dispatcher.pending != null) {
                        // Waits for the next frame before finishing the pending route.
                        withFrameMillis { }
                        (dispatcher.pending as PendingRoute?)?.finish()
                    }
                }
            }

            else -> {
                val target = receiver as FocusTarget
                // Suspends until the target first reports focus, then returns true.
                snapshotFlow { target.isFocused }.first { it }
            }
        }
    }
}
