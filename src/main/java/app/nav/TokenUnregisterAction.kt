package app.nav

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import app.logging.AnalyticsLogger

/**
 * DisposableEffectResult that drops the registration owned by [token]: variant 0 removes it
 * from the modal stack, variant 1 clears the focus tracker, any other variant clears the
 * primary content registration and logs it.
 */
class TokenUnregisterAction(
    private val variant: Int,
    private val token: Any,
) : DisposableEffectResult {
    override fun dispose() {
        when (variant) {
            0 -> {
                // Identity comparison, so only entries created with this exact token are dropped;
                // an empty stack stays empty.
                ModalStack.entries = ModalStack.entries.filterNot { it.token === token }
            }
            1 -> {
                val current = PrimaryContentFocus.focusTracker
                // Only clears when this token still owns the slot, so a newer registration made by
                // another token survives a late dispose.
                if (current != null && current.token === token) {
                    PrimaryContentFocus.focusTracker = null
                }
            }
            else -> {
                val current = PrimaryContentFocus.registration
                // Same ownership check as the tracker; logging happens only when something was
                // actually cleared, with the token's hash code rather than the token itself.
                if (current != null && current.token === token) {
                    PrimaryContentFocus.registration = null
                    Log.i(
                        "AppFlow",
                        AnalyticsLogger.format("focus", "primary_content_unregistered", Pair("token", token.hashCode())),
                    )
                }
            }
        }
    }
}
