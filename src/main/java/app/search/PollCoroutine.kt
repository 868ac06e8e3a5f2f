/*
 * Repeatedly tries to move focus for one of two modes while `stateFlag` marks a pending request.
 * `kind` 0 calls `controller.tryFocus` up to 8 times, 24 ms apart. Other kinds first need
 * `visible`, and they give up immediately for movie or series sources. After that they call
 * `lazyCheck` up to 10 times, 40 ms apart.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.nav.FeatureFlags
import app.nav.PrimaryContent
import kotlinx.coroutines.delay

suspend fun PollCoroutine(
    kind: Int,
    item: SearchSelection?,
    visible: Boolean,
    stateFlag: MutableState<Boolean>,
    controller: PrimaryContent,
    force: Boolean,
    source: SyncSource?,
    lazyCheck: () -> Boolean) {
    if (kind == 0) {
        // Only polls while no item is selected
        if (item != null) return
        if (!stateFlag.value || force) return
        repeat(8) {
            if (controller.tryFocus()) {
                stateFlag.value = false
                return
            }
            delay(24)
        }
        return
    }

    if (!visible) return
    if (source == SyncSource.MOVIE || source == SyncSource.SERIES) {
        stateFlag.value = false
        FeatureFlags.setFeatureEnabled(false)
        return
    }
    // The flag is raised when it is down and a first check fails, so the pending request is kept.
    if (!stateFlag.value && !lazyCheck()) stateFlag.value = true
    if (!stateFlag.value) return
    repeat(10) {
        if (lazyCheck()) {
            stateFlag.value = false
            return
        }
        delay(40)
    }
    // On timeout the flag stays true, but the feature flag is still disabled.
    FeatureFlags.setFeatureEnabled(false)
}
