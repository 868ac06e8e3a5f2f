/*
 * Lets Java callers reach Compose APIs whose colour type is an inline value class. Colours cross
 * the boundary as the Long packed in Color.value. Each function rebuilds a Color from that Long,
 * calls the real API, and packs the result again when it returns a colour. Theme colours are read
 * from LocalColorScheme through the caller's Composer, so those functions only work during
 * composition. surface and surfaceColors pass their Composer, changed and defaults ints straight
 * through to clickableSurface and TvMaterialCalls.
 */
@file:OptIn(InternalComposeApi::class)

package app.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceBorder
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceScale
import androidx.tv.material3.ClickableSurfaceShape
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import app.nav.clickableSurface
import app.theme.AppColors
import app.ui.TvMaterialCalls

/**
 * The calls of the settings card's compiled-form code (PinDialogs) that Java can't reach by their
 * Kotlin names, colours being a value class there: each takes and gives packed colour longs and
 * hands on to the real API (theme colour roles, Color.copy(alpha), BorderStroke, the tv Surface).
 */
object SettingCardCalls {
    /**
     * consume reads the CompositionLocal directly, as LocalColorScheme.current would; it is
     * internal Compose API, hence the file-level OptIn.
     */
    private fun scheme(composer: Composer) = composer.consume(LocalColorScheme) as ColorScheme

    /**
     * Reinterprets the ULong bits as a Long without changing them, so Color(x.toULong()) gives
     * back the same colour; a colour with the top bit set comes out as a negative Long.
     */
    private fun Color.packed() = value.toLong()

    /** MaterialTheme.colorScheme.error. */
    @JvmStatic fun error(composer: Composer): Long = scheme(composer).error.packed()

    /** MaterialTheme.colorScheme.onSurface. */
    @JvmStatic fun onSurface(composer: Composer): Long = scheme(composer).onSurface.packed()

    /** MaterialTheme.colorScheme.onSurfaceVariant. */
    @JvmStatic fun onSurfaceVariant(composer: Composer): Long = scheme(composer).onSurfaceVariant.packed()

    /** MaterialTheme.colorScheme.surfaceVariant. */
    @JvmStatic fun surfaceVariant(composer: Composer): Long = scheme(composer).surfaceVariant.packed()

    /** AppColors.focusedBorder. */
    @JvmStatic fun focusedBorder(): Long = AppColors.focusedBorder.packed()

    /** AppColors.container. */
    @JvmStatic fun container(): Long = AppColors.container.packed()

    /** color.copy(alpha = alpha). */
    @JvmStatic fun withAlpha(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).packed()

    /** BorderStroke(width.dp, color). */
    @JvmStatic fun borderStroke(width: Float, color: Long) = BorderStroke(width.dp, Color(color.toULong()))

    /** ClickableSurfaceDefaults.colors(containerColor, focusedContainerColor) (TvMaterialCalls.surfaceColors). */
    @JvmStatic
    fun surfaceColors(containerColor: Long, focusedContainerColor: Long, composer: Composer, changed: Int, defaults: Int): ClickableSurfaceColors =
        TvMaterialCalls.surfaceColors(Color(containerColor.toULong()), Color(focusedContainerColor.toULong()), composer, changed, defaults)

    /** The tv clickable Surface (app.nav.clickableSurface), with the compiled call's arguments. */
    @JvmStatic
    fun surface(
        onClick: () -> Unit, modifier: Modifier, unusedFlag: Boolean, tonalElevation: Float, shape: ClickableSurfaceShape,
        colors: ClickableSurfaceColors, scale: ClickableSurfaceScale, border: ClickableSurfaceBorder, glow: Any?, content: Any,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = clickableSurface(onClick, modifier, unusedFlag, tonalElevation, shape, colors, scale, border, glow, content, composer, changed, changed1, defaults)
}
