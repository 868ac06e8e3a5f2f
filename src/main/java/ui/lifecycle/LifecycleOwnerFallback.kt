package ui.lifecycle

import androidx.lifecycle.LifecycleOwner

/**
 * Default for the fallback local; reading it with no provided owner throws IllegalStateException.
 */
object LifecycleOwnerFallback : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
}
