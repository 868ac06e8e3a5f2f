/*
 * Defines the app's colours from the palette's Long values, turning each into a Compose Color
 * through its unsigned bits. The companion gives many names to a few values, so changing one
 * palette entry recolours every alias that shares it; accent alone drives SelectedCategory,
 * LiveProgram, currentPageColor and warning3Days. LocalAppColors supplies the background and
 * content colours, and the top-level vals repeat companion values for callers outside the class.
 */
package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import app.compose.lambda.ColorPalette

/**
 * toULong keeps the Long's bit pattern, so Color reads the same 64 bits as packed colour data and
 * performs no range check.
 */
private fun palette(value: Long) = Color(value.toULong())

/**
 * The app's colours, every value taken from the theme's palette (app.compose.lambda.ColorPalette).
 * An instance is what LocalAppColors provides (the screen background and the colour of content on
 * it); the companion holds the named colours the screens use, several names sharing one value.
 */
class AppColors(val background: Color, val foreground: Color) {
    fun contentColor(): Color = foreground

    companion object {
        val accent = palette(ColorPalette.Brand)
        /**
         * Accent and accent would both compile to getAccent on the JVM, so the capitalised getter
         * gets its own JVM name; the same applies to FocusBorder.
         */
        @get:JvmName("getAccentUpper") val Accent get() = accent
        val SelectedCategory = accent
        val LiveProgram = accent
        val currentPageColor = accent
        val warning3Days = accent
        val warning14Days = palette(ColorPalette.Glow)
        val warning7Days = palette(ColorPalette.Halo)

        /**
         * focusBorder and its four aliases below all share one palette entry.
         */
        val focusBorder = palette(ColorPalette.OnPrimary)
        @get:JvmName("getFocusBorderUpper") val FocusBorder get() = focusBorder
        val focusBorderColor = focusBorder
        val focusedBorder = focusBorder
        val borderColor = focusBorder

        val surface = palette(ColorPalette.Muted)
        val surfaceFocused = palette(ColorPalette.Hover)
        val surfaceVariant = palette(ColorPalette.Hint)
        val cardBackground = palette(ColorPalette.Muted)
        val card = cardBackground
        val CategoryBackground = cardBackground
        val unfocusedColor = cardBackground
        val pageColor = cardBackground
        val container = cardBackground
        val PastProgram = cardBackground
        val focusedColor = surfaceFocused
        val chipBackground = palette(ColorPalette.Tint)
        val posterBackground = chipBackground
        val logoBackground = chipBackground
        val UpcomingProgram = chipBackground
        val Panel = palette(ColorPalette.Focus)
        val Focus = Panel
        val focusedContent = palette(ColorPalette.Surface)
    }
}

/** The screen's background and content colours; the default is the theme's. */
val LocalAppColors = staticCompositionLocalOf {
    // Being static, a newly provided value recomposes the whole subtree under the provider rather
    // than only its readers. This default applies wherever no provider sits above.
    AppColors(palette(ColorPalette.Background), palette(ColorPalette.Overlay))
}

/** The locals the timeline reads the app colours through (the same LocalAppColors). */
object AppThemeLocals {
    /**
     * A getter returning the same CompositionLocal object, so reads through it and through
     * LocalAppColors see the same provided value.
     */
    val localColors get() = LocalAppColors
}

val FocusBorderColor = AppColors.focusBorder
val CardBackground = AppColors.cardBackground
val CardFocusedBackground = AppColors.surfaceFocused
val BadgeBackground = AppColors.chipBackground
val PanelColor = AppColors.Panel
val SurfaceDark = palette(ColorPalette.Surface)
