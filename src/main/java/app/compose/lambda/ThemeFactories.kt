package app.compose.lambda

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.tv.material3.ColorScheme

/**
 * What the theme's Java builds but can't construct itself (Kotlin gives constructors that take
 * colours or text units no Java-callable form): the tv ColorScheme and the TextStyles.
 */
object ThemeFactories {
    /** The tv ColorScheme, its 29 roles in the library's order. */
    @JvmStatic
    @JvmName("colorScheme")
    fun colorScheme(
        primary: Color, onPrimary: Color, primaryContainer: Color, onPrimaryContainer: Color,
        inversePrimary: Color, secondary: Color, onSecondary: Color, secondaryContainer: Color,
        onSecondaryContainer: Color, tertiary: Color, onTertiary: Color, tertiaryContainer: Color,
        onTertiaryContainer: Color, background: Color, onBackground: Color, surface: Color,
        onSurface: Color, surfaceVariant: Color, onSurfaceVariant: Color, surfaceTint: Color,
        inverseSurface: Color, inverseOnSurface: Color, error: Color, onError: Color,
        errorContainer: Color, onErrorContainer: Color, border: Color, borderVariant: Color, scrim: Color,
    ) = ColorScheme(
        primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary,
        onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer,
        onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant,
        onSurfaceVariant, surfaceTint, inverseSurface, inverseOnSurface, error, onError,
        errorContainer, onErrorContainer, border, borderVariant, scrim,
    )

    /**
     * TextStyle(color, fontSize, fontWeight, letterSpacing, lineHeight) as the theme writes it;
     * its fifth argument is always 0 and not used; defaultMask is the compiled constructor's mask
     * of the arguments left at their defaults (bit 0: color), so a masked colour stays unspecified.
     */
    @JvmStatic
    @JvmName("textStyle")
    fun textStyle(
        color: Color, fontSize: TextUnit, fontWeight: FontWeight, letterSpacing: TextUnit,
        unused: Int, lineHeight: TextUnit, defaultMask: Int,
    ) = TextStyle(
        color = if (defaultMask and 1 != 0) Color.Unspecified else color,
        fontSize = fontSize, fontWeight = fontWeight, letterSpacing = letterSpacing, lineHeight = lineHeight,
    )
}
