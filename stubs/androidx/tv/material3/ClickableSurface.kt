// Stand-in for androidx.tv.material3 (not served): the clickable Surface and
// ClickableSurfaceDefaults, as the app calls them. Focus, D-pad centre/Enter and tap make the
// click; the look for the focused, pressed and disabled states is drawn with compose foundation,
// and the content colour is handed on through androidx.compose.material3's LocalContentColor.
package androidx.tv.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    content: @Composable BoxScope.() -> Unit,
) = ClickableBox(onClick, modifier, enabled, { f, p ->
    val d = !enabled
    // Nothing here draws a glow or tonal elevation or handles a long click, all of which the
    // library's clickable Surface takes as parameters.
    ClickableLook(
        pick(d, f, p, shape.shape, shape.focusedShape, shape.pressedShape, shape.disabledShape, shape.focusedDisabledShape),
        pick(d, f, p, colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor, colors.disabledContainerColor, colors.disabledContainerColor),
        pick(d, f, p, colors.contentColor, colors.focusedContentColor, colors.pressedContentColor, colors.disabledContentColor, colors.disabledContentColor),
        pick(d, f, p, scale.scale, scale.focusedScale, scale.pressedScale, scale.disabledScale, scale.focusedDisabledScale),
        pick(d, f, p, border.border, border.focusedBorder, border.pressedBorder, border.disabledBorder, border.focusedDisabledBorder),
    )
}, content)

internal fun <T> pick(disabled: Boolean, focused: Boolean, pressed: Boolean, normal: T, focusedValue: T, pressedValue: T, disabledValue: T, focusedDisabledValue: T): T =
    when {
        disabled && focused -> focusedDisabledValue
        disabled -> disabledValue
        pressed -> pressedValue
        focused -> focusedValue
        else -> normal
    }

/**
 * The Border's inset is carried here but never read, so every border is drawn on the edge whatever
 * its inset; the library's Surface applies the inset.
 */
internal class ClickableLook(val shape: Shape, val container: Color, val content: Color, val scale: Float, val border: Border)

/** What Surface and Button share: always focusable, clicked by D-pad centre/Enter (on key up), a tap or the semantics action. */
@Composable
internal fun ClickableBox(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    look: (focused: Boolean, pressed: Boolean) -> ClickableLook,
    content: @Composable BoxScope.() -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    var pressed by remember { mutableStateOf(false) }
    val click by rememberUpdatedState(onClick)
    val l = look(focused, pressed)
    /**
     * The scale is set straight from the current state, with no animation between states as in the
     * library's Surface.
     */
    Box(
        modifier
            .graphicsLayer { scaleX = l.scale; scaleY = l.scale }
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { e ->
                if (e.key != Key.DirectionCenter && e.key != Key.Enter && e.key != Key.NumPadEnter) return@onKeyEvent false
                if (!enabled) return@onKeyEvent true
                when (e.type) {
                    KeyEventType.KeyDown -> pressed = true
                    KeyEventType.KeyUp -> if (pressed) { pressed = false; click() }
                }
                true
            }
            .focusable()
            .semantics {
                role = Role.Button
                onClick { if (enabled) click(); enabled }
                if (!enabled) disabled()
            }
            .pointerInput(enabled) {
                if (enabled) detectTapGestures(onPress = { pressed = true; tryAwaitRelease(); pressed = false }, onTap = { click() })
            }
            .background(l.container, l.shape)
            .border(l.border.border, l.border.shape)
            .clip(l.shape),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(androidx.compose.material3.LocalContentColor provides l.content) { content() }
    }
}

class ClickableSurfaceShape internal constructor(
    internal val shape: Shape,
    internal val focusedShape: Shape,
    internal val pressedShape: Shape,
    internal val disabledShape: Shape,
    internal val focusedDisabledShape: Shape,
)

class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
    internal val pressedContainerColor: Color,
    internal val pressedContentColor: Color,
    internal val disabledContainerColor: Color,
    internal val disabledContentColor: Color,
)

class ClickableSurfaceScale internal constructor(
    internal val scale: Float,
    internal val focusedScale: Float,
    internal val pressedScale: Float,
    internal val disabledScale: Float,
    internal val focusedDisabledScale: Float,
)

class ClickableSurfaceBorder internal constructor(
    internal val border: Border,
    internal val focusedBorder: Border,
    internal val pressedBorder: Border,
    internal val disabledBorder: Border,
    internal val focusedDisabledBorder: Border,
)

object ClickableSurfaceDefaults {
    fun shape(
        shape: Shape = RoundedCornerShape(8.dp),
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
        disabledShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape,
    ) = ClickableSurfaceShape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    @ReadOnlyComposable
    @Composable
    @JvmName("colors") // not in the library: a name Java callers can reach
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = MaterialTheme.colorScheme.inverseSurface,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = contentColorFor(pressedContainerColor),
        disabledContainerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
        disabledContentColor: Color = contentColor,
    ) = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor,
        pressedContainerColor, pressedContentColor, disabledContainerColor, disabledContentColor,
    )

    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
        disabledScale: Float = scale,
        focusedDisabledScale: Float = disabledScale,
    ) = ClickableSurfaceScale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    @ReadOnlyComposable
    @Composable
    fun border(
        border: Border = Border.None,
        focusedBorder: Border = border,
        pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border,
        focusedDisabledBorder: Border = Border(
            BorderStroke(2.dp, MaterialTheme.colorScheme.border), 0.dp, RoundedCornerShape(8.dp),
        ),
    ) = ClickableSurfaceBorder(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)
}
