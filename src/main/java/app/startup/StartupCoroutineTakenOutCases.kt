// Cases taken out of StartupCoroutine (kept here unchanged, out of the build): 0 and 1 are library
// bodies (a ChannelSource animation, coil-compose's image loader); 5-7 and 9-else run hooks, pointer
// nodes, navigation and focus types the first commit defines nowhere. See README, "Files left out".
package app.startup

import android.util.Log
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameMillis
import app.catalog2.ImageRequest
import app.catalog2.ImageSink
import app.catalog3.ChannelSource
import app.catalog4.CatalogRepository
import app.catalog4.EpgPruner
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
 * Runs one suspending start-time job chosen by kind against receiver. Each case casts receiver to
 * the type it needs, so a kind paired with the wrong receiver fails with ClassCastException when
 * run is called.
 */
class StartupCoroutineTakenOutCases(
    private val receiver: Any?,
    private val kind: Int,
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun run(): Any? {
        return when (kind) {
            0 -> {
                val source = receiver as ChannelSource
                // coroutineScope makes run wait until every coroutine the animation launches in
                // this scope has finished. If run is cancelled, they are cancelled together.
                coroutineScope { source.animate(this) }
                Unit
            }

            1 -> {
                // snapshotFlow re-reads request.current whenever a snapshot state it read changes.
                // It emits only when the new value differs from the last one, so setting an equal
                // value starts no new load.
                val request = receiver as ImageRequest
                // mapLatest cancels an in-flight load when request.current changes, so only the
                // newest value reaches the sink.
                snapshotFlow { request.current }
                    .mapLatest { request.load(it) }
                    .collect(ImageSink(request))
            }


            5 -> {
                // The safe call makes this case a no-op while EpgPruner.handler is null.
                EpgPruner.handler?.invoke(receiver as PruneRequest)
                Unit
            }

            6 -> {
                val node = receiver as PointerInputNode
                // The node's own handler is called with the node itself as its argument.
                node.handler.invoke(node)
                Unit
            }

            7 -> {
                NavigationTask.execute(receiver as NavigationTask)
                Unit
            }

            9 -> {
                // The IntRef boxes start at 0 and are handed to the Margin collector by reference.
                // Its changes to them therefore persist across every emission of this one collect
                // call, and the counts last only for this run.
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
                // The second argument is passed as null.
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
                    // pending is checked before the frame wait and read again after it through a
                    // safe cast. If the route was cleared during that frame, finish is not called.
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
