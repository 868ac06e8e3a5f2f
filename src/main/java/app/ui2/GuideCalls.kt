/*
 * Adapters with the argument order the guide's Composer-passing code uses: values first, then the
 * composer and its flag ints. Each composable adapter wraps the library call in a lambda for
 * produce, which runs it against the given composer. The changed helpers and setLong expose
 * Composer and MutableLongState operations under plain names the row content can call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import app.nav.produce
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import kotlinx.coroutines.CoroutineScope

/*
 * The library calls the guide's compiled-form code makes, in the form it makes them (the
 * arguments, then the composer and its flags), each handing on to the library's composable.
 */

/** Composer.changed for an Int and a Long, under the names the row content calls them by. */
internal fun Composer.changedInt(value: Int): Boolean = changed(value)
/**
 * Like changedInt: true when value differs from what this call site recorded in the last
 * composition, and the new value is stored for the next comparison.
 */
internal fun Composer.changedLong(value: Long): Boolean = changed(value)

/** The ticker's write of the current time. */
internal fun MutableLongState.setLong(value: Long) {
    // Writing longValue is a snapshot write, so composables that read this state recompose after
    // it.
    longValue = value
}

/** Box(modifier) with no content. */
internal fun Box(modifier: Modifier, composer: Composer, changed: Int) =
    produce(composer) { androidx.compose.foundation.layout.Box(modifier) }

/** LaunchedEffect(*keys, block): block runs again when an entry of keys changes. */
internal fun LaunchedEffect(keys: Array<Any?>, block: Function2<*, *, *>, composer: Composer) =
    produce(composer) { androidx.compose.runtime.LaunchedEffect(*keys, block = block as suspend CoroutineScope.() -> Unit) }

/** The measure policy of a Column. */
internal fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    produce(composer) { androidx.compose.foundation.layout.columnMeasurePolicy(arrangement, alignment) }

/** The measure policy of a Row. */
internal fun rowMeasurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
    produce(composer) { androidx.compose.foundation.layout.rowMeasurePolicy(arrangement, alignment) }

/** A composable lambda kept in the composition under key (rememberComposableLambda, tracked). */
internal fun rememberComposableLambda(key: Int, block: Any, composer: Composer): ComposableLambda =
    composableLambda(composer, key, true, block)
