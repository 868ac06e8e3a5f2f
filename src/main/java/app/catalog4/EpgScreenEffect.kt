package app.catalog4

import app.nav.FlowActionLambda
import app.nav.PrimaryContentFocus
import app.nav.TokenUnregisterAction
import app.settings.ErrorStateCheck
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class EpgScreenEffect(
    val owner: Any?,
    val channels: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Kind 0 runs a suspending program replacement; any other kind registers focus callbacks.
     */
    override fun invoke(arg1: Any?): Any? = when (kind) {
        0 -> {
            val repository = owner as GuideRepository
            // The argument is the continuation the suspending update runs with
            val update: suspend () -> Any? = {
                repository.replaceChannelPrograms(channels as String, first as CatalogSyncMetadata, second as ArrayList<*>, third as ArrayList<*>, fourth as ArrayList<*>, fifth as ArrayList<*>)
            }
            // Starts the update on the caller's continuation without dispatching; it returns
            // either the result or the suspension marker.
            @Suppress("UNCHECKED_CAST")
            update.startCoroutineUninterceptedOrReturn(arg1 as Continuation<Any?>)
        }
        else -> {
            // The six fields are reused as state holders here; casts fail if the caller passes
            // other types.
            val programs = channels as List<*>
            val showDetail = first as k0.y0_2<*>
            val lastBaseContext = second as k0.y0_2<*>
            val lastReplacementReason = third as k0.y0_2<*>
            val lastReplacementClockMs = fourth as k0.y0_2<*>
            val lastFocusedProgram = fifth as k0.y0_2<*>
            val scope = arg1 as k0.h0

            val onPrimaryContent = ErrorStateCheck(programs, scope, showDetail, lastBaseContext, lastReplacementReason, lastReplacementClockMs, lastFocusedProgram)
            val onFlushFocus = FlowActionLambda(programs, scope, lastFocusedProgram)
            PrimaryContentFocus.registerPrimaryContent(
                navigation = owner,
                onPrimaryContent = onPrimaryContent,
                onFlushFocus = onFlushFocus
            )
            // The returned action, built from owner, undoes the registration when invoked.
            TokenUnregisterAction(7, owner)
        }
    }
}
