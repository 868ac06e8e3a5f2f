package app.nav

import android.app.Activity
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import app.startup.StartupDisposable

/**
 * DisposableEffect callback that sets or clears FLAG_KEEP_SCREEN_ON on the activity's window
 * depending on [enabled].
 */
class KeepScreenOnEffect(
    private val activity: Activity?,
    private val enabled: Boolean,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Runs each time the effect is entered; a null activity or window makes both branches no-ops,
     * yet a disposable is still returned.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val window: Window? = activity?.window
        if (enabled) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // The returned result owns the window reference; variant 6 is passed as it stands to
        // StartupDisposable.
        return StartupDisposable(6, window)
    }
}

/**
 * Passes the received value to [PrimaryContentFocus.setFlag], forced to `false` when [disabled].
 */
class FocusFlagCallback(
    private val state: MutableState<*>,
    private val disabled: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // A disabled callback always reports false, so it can never set the flag.
        PrimaryContentFocus.setFlag(state, value && !disabled)
    }
}
