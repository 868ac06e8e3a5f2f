/*
 * Builds the DisposableEffectResult that start-time effects return; Compose calls dispose when the
 * effect leaves composition or its keys change. Both secondary constructors reorder their
 * arguments into (variant, target). dispose acts only for variant 6, casting target to Window. Any
 * other variant, or a null target, does nothing.
 */
package app.startup

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

/**
 * The disposal of a start-time effect; the variant picks what it undoes. Variant 6 (KeepScreenOnEffect):
 * the window's FLAG_KEEP_SCREEN_ON is cleared when the effect leaves.
 */
class StartupDisposable(private val variant: Int, private val target: Any?) : DisposableEffectResult {
    /** The form app.ui2.StateUpdater's DisposableEffect case constructs: the state first, then the variant. */
    constructor(target: Any?, variant: Int) : this(variant, target)

    /** A variant with no target (app.util.DisposeCallback(2): a DisposableEffect that registered nothing). */
    constructor(variant: Int) : this(variant, null)

    override fun dispose() {
        if (variant == 6) (target as Window?)?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
