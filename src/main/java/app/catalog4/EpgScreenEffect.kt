/*
 * Behaves by kind. For kind 0 it casts owner to GuideRepository and starts replaceChannelPrograms
 * with the other stored values directly on the continuation passed in. For any other kind it acts
 * as a disposable-effect body: it registers owner with PrimaryContentFocus using an
 * ErrorStateCheck predicate and a focus-flush callback, and returns a TokenUnregisterAction built
 * from 7 and owner.
 */
package app.catalog4

import app.home.tryRequestFocus
import app.nav.PrimaryContentFocus
import app.nav.TokenUnregisterAction
import app.settings.ErrorStateCheck
import kotlin.coroutines.Continuation
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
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
    override fun invoke(arg1: Any?): Any? = when (kind) {
        0 -> {
            val repository = owner as GuideRepository
            // The argument is the continuation the suspending update runs with
            val update: suspend () -> Any? = {
                repository.replaceChannelPrograms(channels as String, first as CatalogSyncMetadata, second as ArrayList<CatalogChannelEntity>, third as ArrayList<CatalogContentEntity>, fourth as ArrayList<CatalogChannelCategoryEntity>, fifth as ArrayList<CategoryLink>)
            }
            // Without interception the update begins on the caller's thread and returns either its
            // result or the suspension marker straight back.
            @Suppress("UNCHECKED_CAST")
            update.startCoroutineUninterceptedOrReturn(arg1 as Continuation<Any?>)
        }
        else -> {
            val programs = channels as List<*>
            val showDetail = first as MutableState<*>
            val lastBaseContext = second as MutableState<*>
            val lastReplacementReason = third as MutableState<*>
            val lastReplacementClockMs = fourth as MutableState<*>
            val lastFocusedProgram = fifth as MutableState<*>
            val scope = arg1 as DisposableEffectScope

            val onPrimaryContent = ErrorStateCheck(programs, null, showDetail, lastBaseContext, lastReplacementReason, lastReplacementClockMs, lastFocusedProgram)
            // Yields true only when programs exist and a stored FocusRequester's request succeeds;
            // a null requester gives false.
            val onFlushFocus = { programs.isNotEmpty() && (lastFocusedProgram.value as FocusRequester?)?.let(::tryRequestFocus) == true }
            PrimaryContentFocus.registerPrimaryContent(
                owner!!,
                { onPrimaryContent.invoke() as Boolean },
                onFlushFocus
            )
            TokenUnregisterAction(7, owner)
        }
    }
}
