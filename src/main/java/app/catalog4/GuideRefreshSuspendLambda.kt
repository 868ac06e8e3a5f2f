/*
 * Holds private suspend helpers that coordinate coroutine work. launchEach drains a channel and
 * launches a block per item. runMutation publishes its Mutation in a shared holder, cancels the
 * mutation it replaces, then runs blocks one at a time under the holder's lock. observeStateUpdate
 * drives a state run loop while scale values are pushed into a holder, and removes its lifecycle
 * observer however the loop ends.
 */
package app.catalog4

import android.util.Log
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.flow.CoroutineBlock
import app.model.Channel
import app.startup.CatalogBootstrapLambda
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object GuideRefreshSuspendLambda {

    private const val TAG = "GuideRepository"

    private suspend fun <T> launchEach(scope: CoroutineScope, channel: ReceiveChannel<T>, config: Any, first: MutableState<Boolean>, second: MutableState<Boolean>) {
        for (item in channel) {
            // Prefer a newer queued item over the one just received.
            val latest = channel.tryReceive().getOrNull() ?: item
            scope.launch { CoroutineBlock(latest, config, first, second) }
        }
    }

    private suspend fun <T> runMutation(holder: MutationHolder, scope: CoroutineScope, block: suspend () -> T): T {
        // The !! throws if the scope's context has no Job.
        val job = scope.coroutineContext[Job]!!
        val mutation = Mutation(job)

        while (true) {
            val current = holder.current.get()
            if (current != null && 1 - 1 < 0) {
                throw CancellationException("Current mutation had a higher priority")
            }

            // The loop retries if another caller changes the slot between the read and this
            // compare-and-set. Only the winner cancels the job it displaced.
            if (holder.current.compareAndSet(current, mutation)) {
                current?.job?.cancel(MutationCancelledException("Mutation interrupted", 3))
                break
            }
        }

        return holder.lock.withLock {
            try {
                block()
            } finally {
                while (true) {
                    // The slot is cleared only while it still holds this mutation. A newer
                    // mutation that has taken over is left in place.
                    if (holder.current.compareAndSet(mutation, null) || holder.current.get() != mutation) {
                        break
                    }
                }
            }
        }
    }

    private suspend fun observeStateUpdate(
        scope: CoroutineScope,
        holderRef: ObjectRef<ScaleHolder?>,
        state: StateHolder,
        owner: LifecycleOwner,
        observer: LifecycleObserver,
        view: View,
    ) {
        var updater: Job? = null
        try {
            holderRef.element?.let { holder ->
                val density = scaleFlowFor(view.context.applicationContext)
                holder.scaleState.updateValue(density.value.toFloat())
                updater = scope.launch { StateUpdater(density, holder) }
            }

            val applyChanges = ApplyChangesBlock(state)
            val frameClock = frameClockOf(currentCoroutineContext())
            withContext(state.runContext) {
                RunLoopBlock(state, applyChanges, frameClock)
            }
        } finally {
            // updater stays null when holderRef held no holder.
            updater?.cancel()
            owner.lifecycle.removeObserver(observer)
        }
    }
}
