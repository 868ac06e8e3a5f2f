/*
 * Bridges code that holds an explicit Composer and untyped content lambdas to ordinary composable
 * calls. Each helper runs its composable through render(composer) and invokes the stored content
 * lambda with the composer current at that point. The file-level suppression allows the internal
 * composableLambda and the unchecked casts. uncheckedCast and produce turn untyped values into
 * function types without checking them. A lambda passed in must really accept the arguments it is
 * invoked with, or the call fails at run time with a ClassCastException or a wrong-arity error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.nav

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.Surface
import app.ui.render

/*
 * The composable calls the side rail's compiled-form code (NavBarKt, PageStripContent,
 * SurfaceContent) makes with an explicit composer, each with the arguments of the compiled call.
 */

/** A cast the compiler does not check against the function type's arity (composable lambdas). */
internal fun <T> uncheckedCast(value: Any?): T = value as T

/** The value of the composable [block], from a plain function. */
internal fun <T> produce(composer: Composer, block: @Composable () -> T): T = (block as (Composer, Int) -> T)(composer, 0)

/** rememberComposableLambda(key, tracked = true, block). */
internal fun rememberLambda(key: Int, block: Any, composer: Composer): Any = composableLambda(composer, key, true, block)

/** BoxWithConstraints(modifier, contentAlignment) with a (BoxWithConstraintsScope, Composer, Int) content lambda. */
internal fun boxWithConstraints(modifier: Modifier, contentAlignment: Alignment?, content: Any, composer: Composer, changed: Int, defaults: Int) =
    render(composer) {
        // A null contentAlignment becomes TopStart.
        BoxWithConstraints(modifier, contentAlignment ?: Alignment.TopStart) {
            // content gets the box's constraints scope and the composer current inside the box,
            // not the outer one, with changed flags 0.
            uncheckedCast<(BoxWithConstraintsScope, Composer, Int) -> Any?>(content)(this, currentComposer, 0)
        }
    }

/** The tv clickable Surface with shape, colours, scale and border; the others at their defaults. */
internal fun clickableSurface(
    onClick: () -> Any?, modifier: Modifier, unusedFlag: Boolean, tonalElevation: Float, shape: ClickableSurfaceShape,
    colors: ClickableSurfaceColors, scale: ClickableSurfaceScale, border: ClickableSurfaceBorder, glow: Any?, content: Any,
    composer: Composer, changed: Int, changed1: Int, defaults: Int,
) = render(composer) {
    // The caller's onClick returns Any?, while Surface takes a Unit callback, so it is wrapped.
    // tonalElevation and glow are not passed to Surface.
    Surface({ onClick() }, modifier, shape = shape, colors = colors, scale = scale, border = border) {
        // content receives the Surface's BoxScope and the composer current inside it.
        uncheckedCast<(BoxScope, Composer, Int) -> Any?>(content)(this, currentComposer, 0)
    }
}

/** Box(modifier) with no content. */
internal fun box(modifier: Modifier, composer: Composer, changed: Int) = render(composer) { androidx.compose.foundation.layout.Box(modifier) }

/**
 * The title of a route whose screen is not joined yet: the screen hubs (BrowseScreens, ...) show it
 * until the screen's issue joins the hub to its screen.
 */
fun routeTitle(title: String, modifier: Modifier?, composer: Composer) =
    render(composer) {
        // A null modifier becomes Modifier, then 24 dp padding is added on every side. The text
        // uses headlineMedium in the theme's onSurface colour.
        androidx.tv.material3.Text(
            title,
            (modifier ?: Modifier).padding(24.dp),
            color = androidx.tv.material3.MaterialTheme.colorScheme.onSurface,
            style = androidx.tv.material3.MaterialTheme.typography.headlineMedium,
        )
    }

