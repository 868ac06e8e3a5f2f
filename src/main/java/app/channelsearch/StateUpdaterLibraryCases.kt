// Cases taken out of StateUpdater (kept here unchanged, out of the build): stateUpdate3-5 are library
// bodies (the platform text input session of compose-ui, WindowRecomposer's view tag cleanup and the
// Recomposer's frame loop) over types compose-ui and kotlinx-coroutines keep internal. See README,
// "Files left out".
package app.channelsearch

import android.view.View
import com.trextv.iptv.R
import kotlinx.coroutines.suspendCancellableCoroutine
import w1.o1_2
import w1.q0_2
import w1.y2_2

// Suspends until cancelled; the cancellation handler does the cleanup.
internal suspend fun stateUpdate3(
    coroutine: o1_2,
    owner: q0_2,
): Nothing = suspendCancellableCoroutine { continuation ->
    val inputService = owner.k
    val platformService = inputService.a
    platformService.b()
    inputService.b.set(k2.a0_2(inputService, platformService))
    continuation.invokeOnCancellation(r8.l_2(coroutine, 16, owner))
}

internal suspend fun stateUpdate4(
    itemsJob: k0.r1_2,
    renderer: View,
) {
    try {
        ca.f0_2.h(itemsJob.r, ca.l0_2(2, null, 1))
    } finally {
        // Clears the view tag only if it still refers to this itemsJob, so a newer one is kept.
        if (y2_2.b(renderer) == itemsJob) {
            renderer.setTag(R.id.androidx_compose_ui_view_composition_context, null)
        }
    }
}

internal suspend fun stateUpdate5(
    events: ca.n0_2,
    recomp: w1.r1_2,
): Nothing = events.a(ca.s_2(2, recomp))

