@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.Surface
import kotlinx.coroutines.CoroutineScope

/*
 * The library calls the guide's compiled-form code makes, in the form it makes them (the
 * arguments, then the composer and its flags), each handing on to the library's composable.
 */

/** Runs a composable from compiled-form code with the caller's composer. */
internal fun <T> produce(composer: Composer, block: @Composable () -> T): T =
    (block as (Composer, Int) -> T).invoke(composer, 0)

/** Composer.changed for an Int and a Long, under the names the row content calls them by. */
internal fun Composer.changedInt(value: Int): Boolean = changed(value)
internal fun Composer.changedLong(value: Long): Boolean = changed(value)

/** The ticker's write of the current time. */
internal fun MutableLongState.setLong(value: Long) {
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

/**
 * The clickable tv Surface: onClick, modifier, shape, colors, scale, border and content; the
 * other arguments of the compiled call (long click, enabled, tonal elevation, glow) take the
 * library's defaults, as its defaults mask says.
 */
internal fun clickableSurface(
    onClick: () -> Any?, modifier: Modifier, enabled: Boolean, tonalElevation: Float, shape: ClickableSurfaceShape,
    colors: ClickableSurfaceColors, scale: ClickableSurfaceScale, border: ClickableSurfaceBorder, glow: Any?,
    content: Function3<*, *, *, *>, composer: Composer, changed: Int, changed1: Int, defaults: Int,
) = produce(composer) {
    Surface({ onClick() }, modifier, shape = shape, colors = colors, scale = scale, border = border) {
        uncheckedCast<(BoxScope, Composer, Int) -> Unit>(content).invoke(this, androidx.compose.runtime.currentComposer, 0)
    }
}

/** A cast the compiler can't check, for composable lambdas handed on as function types. */
@Suppress("UNCHECKED_CAST")
internal fun <T> uncheckedCast(value: Any?): T = value as T
