package app.nav

import androidx.compose.runtime.MutableState
import app.auth.AuthState
import app.remoteconfig.RemoteConfigFetcher
import app.remoteconfig.RemoteConfigManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Periodically fetches latest Remote Config while AUTHORIZED.
 */
suspend fun CoroutineScope.configRefreshLoop(
    enabled: MutableState<Boolean>,
) {
    // The enabled flag is read once at start, so turning it off later does not stop a loop that is
    // already running.
    if (!enabled.value) return

    while (isActive) {
        // faster polling while initialized but not yet loaded once
        val shortPoll = RemoteConfigManager.state.initialized &&
                !RemoteConfigManager.state.initialFetchComplete

        // The delay comes before the first fetch, so the first fetch happens at least 5 seconds
        // after the loop starts.
        delay(
            if (shortPoll)
                5_000L
            else
                RemoteConfigManager.fetchIntervalMs
        )

        if (!AuthState.isAuthorized) continue

        val remoteConfig = RemoteConfigManager.instance ?: continue
        val defaults = RemoteConfigManager.currentConfig

        // The fetch runs in the manager's own scope, so one slow fetch never holds back the next
        // tick, and fetches can overlap.
        RemoteConfigManager.scope.launch {
            RemoteConfigFetcher.fetch(
                remoteConfig,
                shortPoll,
                defaults
            )
        }
    }
}

/**
 * Sets [visible] to true after 1.2 s, unless [ready] is already set or [skip] is true.
 */
suspend fun revealAfterDelay(
    skip: Boolean,
    ready: MutableState<Boolean>,
    visible: MutableState<Boolean>
) {
    // If ready is already set or skip is true, visible is cleared at once rather than left as it
    // was.
    if (ready.value || skip) {
        visible.value = false
        return
    }

    delay(1_200L)

    visible.value = true
}
