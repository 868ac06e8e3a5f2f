/*
 * Restores focus after a page load and then resets the pending-load state. If a title is present,
 * it only dismisses and re-enables itself. Otherwise, if it is enabled, it picks a requester (the
 * pending one, else the one mapped to the subtitle or action text key) and tries focus up to six
 * times. On failure it remembers the key, and in either case it then clears the pending state,
 * bumps the counter and disables itself.
 */
package app.cache

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.nav.FeatureFlags
import app.nav.HeaderState
import kotlinx.coroutines.delay

internal class PageLoadRetry(
    private val onDismiss: () -> Unit,
    private val titleHeader: HeaderState,
    private val enabledState: MutableState<Boolean>,
    private val errorFlag: MutableState<Boolean>,
    private val subtitleHeader: HeaderState,
    private val actionHeader: HeaderState,
    private val pendingLoad: MutableState<FocusRequester?>,
    private val pageLoaders: Map<String, FocusRequester>,
    private val currentKey: MutableState<String?>,
    private val flagState: MutableState<Boolean>,
    private val counter: MutableIntState,
) {
    suspend fun load() {
        if (titleHeader.getTitle() != null) {
            onDismiss()
            errorFlag.setFlagValue(false)
            enabledState.value = true
            return
        }

        if (!enabledState.value) return

        errorFlag.setFlagValue(false)
        // The subtitle takes precedence. For example, with a null subtitle and action text "home",
        // pageLoaders["home"] is looked up.
        val key = subtitleHeader.getSubtitle() ?: actionHeader.getActionText()
        val loader = pendingLoad.value ?: key?.let { pageLoaders[it] }

        val success = loader?.run {
            delay(24L)
            // Up to six focus attempts, pausing after each failed one
            (0 until 6).any {
                val ok = runCatching { requestFocus() }.isSuccess
                if (!ok) delay(40L)
                ok
            }
        } ?: false

        if (!success && !key.isNullOrBlank()) {
            currentKey.value = key
        }

        pendingLoad.value = null
        subtitleHeader.setSubtitle(null)
        flagState.setToggleValue(true)
        counter.intValue += 1
        FeatureFlags.setFeatureEnabled(false)
        enabledState.value = false
    }
}
