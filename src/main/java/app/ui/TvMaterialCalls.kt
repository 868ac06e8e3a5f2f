package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

/**
 * The tv-material3 calls in the form the compiled-form code makes them (x6.q0_2.b Text, x6.a0_2.b
 * Icon, p4.w_2.a Button, x6.f_2.a / x6.x_2.a ButtonDefaults.colors, x6.o_2.b / x6.o_2.a
 * ClickableSurfaceDefaults.colors / border, x6.c_2 Border): the same arguments in the same order,
 * then the composer and the flags; bit i of defaults set means the library's argument i takes its
 * default. Each hands on to the stand-in's composable.
 */
object TvMaterialCalls {
    private fun Int.isDefault(index: Int) = this and (1 shl index) != 0

    @Suppress("UNCHECKED_CAST")
    private fun <T> produce(composer: Composer, block: @Composable () -> T): T =
        (block as (Composer, Int) -> T).invoke(composer, 0)

    /**
     * Text. The compiled call leaves out three of the library's seventeen arguments; these are
     * its arguments 0-3, 5, 7, 9-16 (fontSize, letterSpacing and lineHeight arrive as 0L and are
     * always left at their defaults by the callers).
     */
    @JvmStatic
    fun text(
        text: String, modifier: Modifier?, color: Color, fontSize: Long, fontWeight: FontWeight?,
        letterSpacing: Long, textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean,
        maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = render(composer) {
        Text(
            text,
            if (defaults.isDefault(1)) Modifier else modifier ?: Modifier,
            if (defaults.isDefault(2)) Color.Unspecified else color,
            fontWeight = if (defaults.isDefault(5)) null else fontWeight,
            textAlign = if (defaults.isDefault(9)) null else textAlign,
            overflow = when {
                defaults.isDefault(11) -> TextOverflow.Clip
                overflow == 2 -> TextOverflow.Ellipsis
                overflow == 3 -> TextOverflow.Visible
                else -> TextOverflow.Clip
            },
            softWrap = defaults.isDefault(12) || softWrap,
            maxLines = if (defaults.isDefault(13)) Int.MAX_VALUE else maxLines,
            minLines = if (defaults.isDefault(14)) 1 else minLines,
            onTextLayout = if (defaults.isDefault(15) || onTextLayout == null) ({}) else onTextLayout,
            style = if (defaults.isDefault(16) || style == null) androidx.compose.material3.LocalTextStyle.current else style,
        )
    }

    /** Icon(imageVector, contentDescription, modifier, tint). */
    @JvmStatic
    fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Color, composer: Composer, changed: Int, defaults: Int) =
        render(composer) {
            Icon(
                imageVector, contentDescription,
                if (defaults.isDefault(2)) Modifier else modifier ?: Modifier,
                if (defaults.isDefault(3)) androidx.compose.material3.LocalContentColor.current else tint,
            )
        }

    /**
     * Button: onClick, modifier, enabled, colors and content as the library's arguments 0, 1, 3, 7
     * and 12; the two other arguments the compiled call passes are always null (their defaults).
     */
    @JvmStatic
    fun button(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, unused1: Any?, colors: ButtonColors?, unused2: Any?,
        content: (RowScope, Composer, Int) -> Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = render(composer) {
        Button(
            onClick,
            if (defaults.isDefault(1)) Modifier else modifier ?: Modifier,
            enabled = defaults.isDefault(3) || enabled,
            colors = if (defaults.isDefault(7) || colors == null) ButtonDefaults.colors() else colors,
        ) { content(this, currentComposer, 0) }
    }

    /** ButtonDefaults.colors with its first six colours (the disabled ones keep their defaults). */
    @JvmStatic
    fun buttonColors(
        containerColor: Color, contentColor: Color, focusedContainerColor: Color, focusedContentColor: Color,
        pressedContainerColor: Color, pressedContentColor: Color, composer: Composer, defaults: Int,
    ): ButtonColors = produce(composer) {
        // The defaults, read from the stand-in's own colors() (one compile unit with the app).
        val d = ButtonDefaults.colors()
        val focusedContainer = if (defaults.isDefault(2)) d.focusedContainerColor else focusedContainerColor
        val focusedContent = if (defaults.isDefault(3)) d.focusedContentColor else focusedContentColor
        ButtonDefaults.colors(
            containerColor = if (defaults.isDefault(0)) d.containerColor else containerColor,
            contentColor = if (defaults.isDefault(1)) d.contentColor else contentColor,
            focusedContainerColor = focusedContainer,
            focusedContentColor = focusedContent,
            pressedContainerColor = if (defaults.isDefault(4)) focusedContainer else pressedContainerColor,
            pressedContentColor = if (defaults.isDefault(5)) focusedContent else pressedContentColor,
        )
    }

    /** ClickableSurfaceDefaults.colors(containerColor, focusedContainerColor), the rest at defaults. */
    @JvmStatic
    fun surfaceColors(containerColor: Color, focusedContainerColor: Color, composer: Composer, changed: Int, defaults: Int): ClickableSurfaceColors =
        produce(composer) {
            when {
                defaults.isDefault(0) && defaults.isDefault(2) -> ClickableSurfaceDefaults.colors()
                defaults.isDefault(0) -> ClickableSurfaceDefaults.colors(focusedContainerColor = focusedContainerColor)
                defaults.isDefault(2) -> ClickableSurfaceDefaults.colors(containerColor = containerColor)
                else -> ClickableSurfaceDefaults.colors(containerColor = containerColor, focusedContainerColor = focusedContainerColor)
            }
        }

    /** ClickableSurfaceDefaults.border(focusedBorder = focusedBorder), the rest at defaults. */
    @JvmStatic
    fun surfaceBorder(focusedBorder: Border, composer: Composer, defaults: Int): ClickableSurfaceBorder =
        produce(composer) { ClickableSurfaceDefaults.border(focusedBorder = focusedBorder) }

    /** Border(border, shape = shape) with no inset, for Java callers. */
    @JvmStatic
    fun border(border: BorderStroke, shape: Shape) = Border(border, shape = shape)
}
