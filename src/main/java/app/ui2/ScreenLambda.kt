/*
 * Gives one callable object two jobs, chosen by kind: given a LazyListScope it registers a keyed,
 * typed list of items, and given a DisposableEffectScope it attaches a player lifecycle observer.
 * The six constructor values are untyped and cast again inside each branch, so the caller must
 * pass them in the order and types that branch expects. A mismatch fails with ClassCastException
 * only when invoke runs, not at construction.
 */
package app.ui2

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.ui.ContentTypeLambda

/**
 * Single-parameter lambda with two uses.
 *
 * Kind 0: adds the items to a lazy list.
 * Any other kind: registers the player's lifecycle observer and returns its disposal handle.
 */
class ScreenLambda(
    val values: Any?,           // items / LifecycleOwner
    val keyword: Any?,          // keyword / ExoPlayer
    val onChange: Any?,         // item callback / Activity
    val onCommit: Any?,         // item callback / player state
    val onAction: Any?,         // action / playing state
    val state: Any?,            // selection / session state
    val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val items = values as List<*>
                val keyword = this.keyword as String
                val onChange = this.onChange as Function1<*, *>
                val onCommit = this.onCommit as Function1<*, *>
                val onAction = this.onAction as Function0<*>
                val selection = state as ItemSelection
                val scope = p1 as LazyListScope

                // The key and content-type lambdas are built over the same items list that
                // KeyedItemContent renders, so one index refers to the same item in all three.
                val keySelector = KeySelector(8)
                val count = items.size
                val key = ItemLookupLambda(keySelector, 1, items)
                val contentType = ContentTypeLambda(2, items)
                val content = KeyedItemContent(items, keyword, onChange, onCommit, items, onAction, selection)
                scope.items(count, key, contentType, composableLambdaInstance(-1091073711, true, content))
                Unit
            }
            else -> {
                val owner = values as LifecycleOwner
                val player = keyword as ExoPlayer
                val activity = onChange as Activity
                val runnablePlayer = onCommit as MutableState<*>
                val isPlaying = onAction as MutableState<*>
                val castSession = state as MutableState<*>
                // The cast only checks the argument's type; the scope is not otherwise used.
                p1 as DisposableEffectScope

                val observer = PlayerLifecycleObserver(player, activity, runnablePlayer, isPlaying, castSession)
                owner.lifecycle.addObserver(observer)
                // The handle gets the same owner and observer that were just registered.
                DisposableEffectHandle(owner, 9, observer)
            }
        }
    }
}
