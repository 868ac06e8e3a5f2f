// Stand-in for androidx.tv.material3 (not served): ColorScheme, its composition local and
// the content colour for a scheme colour, as the app uses them; the drawing is handed on to androidx.compose.material3.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/**
 * Unlike the library's ColorScheme, this class has no copy().
 */
class ColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val onPrimaryContainer: Color,
    val inversePrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val secondaryContainer: Color,
    val onSecondaryContainer: Color,
    val tertiary: Color,
    val onTertiary: Color,
    val tertiaryContainer: Color,
    val onTertiaryContainer: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val surfaceTint: Color,
    val inverseSurface: Color,
    val inverseOnSurface: Color,
    val error: Color,
    val onError: Color,
    val errorContainer: Color,
    val onErrorContainer: Color,
    val border: Color,
    val borderVariant: Color,
    val scrim: Color,
) {
    /** The same roles as a compose material3 scheme, for the components this stand-in hands on to. */
    internal fun toMaterial3(): androidx.compose.material3.ColorScheme = androidx.compose.material3.darkColorScheme(
        primary = primary, onPrimary = onPrimary, primaryContainer = primaryContainer,
        onPrimaryContainer = onPrimaryContainer, inversePrimary = inversePrimary, secondary = secondary,
        onSecondary = onSecondary, secondaryContainer = secondaryContainer,
        onSecondaryContainer = onSecondaryContainer, tertiary = tertiary, onTertiary = onTertiary,
        tertiaryContainer = tertiaryContainer, onTertiaryContainer = onTertiaryContainer,
        background = background, onBackground = onBackground, surface = surface, onSurface = onSurface,
        surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceVariant, surfaceTint = surfaceTint,
        inverseSurface = inverseSurface, inverseOnSurface = inverseOnSurface, error = error,
        onError = onError, errorContainer = errorContainer, onErrorContainer = onErrorContainer,
        outline = border, outlineVariant = borderVariant, scrim = scrim,
    )
}

/** The library's dark defaults (its darkColorScheme()), taken from compose material3's. */
internal fun defaultColorScheme(): ColorScheme {
    val m = androidx.compose.material3.darkColorScheme()
    return ColorScheme(
        m.primary, m.onPrimary, m.primaryContainer, m.onPrimaryContainer, m.inversePrimary,
        m.secondary, m.onSecondary, m.secondaryContainer, m.onSecondaryContainer,
        m.tertiary, m.onTertiary, m.tertiaryContainer, m.onTertiaryContainer,
        m.background, m.onBackground, m.surface, m.onSurface, m.surfaceVariant, m.onSurfaceVariant,
        m.surfaceTint, m.inverseSurface, m.inverseOnSurface,
        m.error, m.onError, m.errorContainer, m.onErrorContainer, m.outline, m.outlineVariant, m.scrim,
    )
}

/**
 * Internal in the library; public here because the app's compiled-form code (and its theme's
 * PreviewHost) reads the local directly, as MaterialTheme.colorScheme compiles to.
 */
val LocalColorScheme = staticCompositionLocalOf { defaultColorScheme() }

/** The content colour that goes with a scheme background colour, else the current content colour. */
@Composable
@ReadOnlyComposable
internal fun contentColorFor(backgroundColor: Color): Color {
    // The fallback reads compose material3's LocalContentColor, not the library's own
    // LocalContentColor.
    val s = MaterialTheme.colorScheme
    return when (backgroundColor) {
        s.primary -> s.onPrimary
        s.secondary -> s.onSecondary
        s.tertiary -> s.onTertiary
        s.background -> s.onBackground
        s.error -> s.onError
        s.surface -> s.onSurface
        s.surfaceVariant -> s.onSurfaceVariant
        s.primaryContainer -> s.onPrimaryContainer
        s.secondaryContainer -> s.onSecondaryContainer
        s.tertiaryContainer -> s.onTertiaryContainer
        s.errorContainer -> s.onErrorContainer
        s.inverseSurface -> s.inverseOnSurface
        else -> Color.Unspecified
    }.takeOrElse { androidx.compose.material3.LocalContentColor.current }
}
