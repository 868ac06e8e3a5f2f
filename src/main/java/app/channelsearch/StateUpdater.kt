package app.channelsearch

import android.view.View
import app.nav.ActionOnlyState
import app.nav.HeaderState
import app.nav.HiddenToolbarState
import b1.FocusRequester
import com.trextv.iptv.R
import k0.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import w1.o1_2
import w1.q0_2
import w1.y2_2

internal suspend fun stateUpdate0(
    channelDirectionDown: MutableState<Boolean>,
    channelListController: x.s_2,
) {
    // On the first call this only sets the flag; later calls pass index 0 to the controller.
    if (!channelDirectionDown.value) {
        channelDirectionDown.value = true
    } else {
        channelListController.i(0)
    }
}

internal suspend fun stateUpdate1(
    hasChannel: MutableState<String>,
    eventsBus: ActionOnlyState,
) {
    // Waits 160 ms before reading eventMeta, so the trimmed value is the one current after the
    // wait.
    delay(160L)
    hasChannel.value = eventsBus.eventMeta.trim()
}

internal suspend fun stateUpdate2(
    epgRequester: FocusRequester,
) {
    delay(80L)
    // Focus failures are ignored.
    runCatching { epgRequester.b() }
}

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

internal suspend fun stateUpdate6(
    hasPlaying: MutableState<Boolean>,
    loadingShow: MutableState<Boolean>,
) {
    // Skips the timer when nothing is playing or loading is already shown.
    if (!hasPlaying.value || loadingShow.value) {
        return
    }
    delay(5000L)
    // Loading shown during the 5 s wait keeps hasPlaying set.
    if (!loadingShow.value) {
        hasPlaying.value = false
    }
}

internal suspend fun stateUpdate7(
    hasSelectedListDown: MutableState<String>,
    eventsBus: HiddenToolbarState,
) {
    // 180 ms here, against 160 ms in stateUpdate1 and stateUpdate8.
    delay(180L)
    hasSelectedListDown.value = eventsBus.eventMeta.trim()
}

internal suspend fun stateUpdate8(
    hasCategoryUp: MutableState<String>,
    eventsBus: HeaderState,
) {
    delay(160L)
    hasCategoryUp.value = eventsBus.eventMeta.trim()
}
