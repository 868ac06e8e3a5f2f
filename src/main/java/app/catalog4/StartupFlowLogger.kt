/*
 * Produces suspending effects that log startup milestones under the "AppFlow" tag. Elapsed time is
 * measured as SystemClock.elapsedRealtime minus `millis`, so the start time must come from that
 * same clock. Kind 1 logs a single time, once the items list becomes non-empty. Every other kind
 * logs each time the row signature differs from the last one stored. Both kinds write their guard
 * state before logging, so running the effect again with the same inputs logs nothing.
 */
package app.catalog4

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableState
import app.logging.AnalyticsLogger
import kotlinx.coroutines.CoroutineScope

// Startup effects: applying the cached catalog and logging startup milestones.
class StartupFlowLogger private constructor(
    private val kind: Int,
    private val millis: Long,
    private val first: Any?,
    private val second: Any?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * This constructor always creates kind 1, the one-time "recently added" log.
     */
    constructor(
        startMillis: Long,
        loggedState: MutableState<Boolean>,
        itemsState: MutableState<List<*>>,
    ) : this(1, startMillis, loggedState, itemsState)

    /**
     * Any kind other than 1 runs the signature branch.
     */
    constructor(first: Any?, millis: Long, second: Any?, kind: Int) : this(kind, millis, first, second)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> {
                val itemsState = second as MutableState<List<*>>
                val loggedState = first as MutableState<Boolean>
                // For example, with a start of 1000 and elapsedRealtime at 3500, the log reports
                // elapsedMs 2500 together with the current item count.
                if (!loggedState.value && itemsState.value.isNotEmpty()) {
                    loggedState.value = true
                    Log.i(
                        "AppFlow",
                        AnalyticsLogger.formatEvent(
                            "startup",
                            "recently_added_ready",
                            "elapsedMs" to (SystemClock.elapsedRealtime() - millis),
                            "count" to itemsState.value.size,
                        )
                    )
                }
            }
            else -> {
                val signature = first as String
                val signatureState = second as MutableState<String>
                // Only a changed signature is stored and logged, so rebuilding the same rows stays
                // silent.
                if (signature != signatureState.value) {
                    signatureState.value = signature
                    Log.i(
                        "AppFlow",
                        AnalyticsLogger.formatEvent(
                            "startup",
                            "home_rows_built",
                            "elapsedMs" to (SystemClock.elapsedRealtime() - millis),
                            "signature" to signature,
                        )
                    )
                }
            }
        }
    }
}
