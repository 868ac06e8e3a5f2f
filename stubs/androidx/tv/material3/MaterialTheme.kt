// Stand-in for androidx.tv.material3 (not served): MaterialTheme, as the app calls it. It provides
// the tv scheme, typography and shapes, and the same values to androidx.compose.material3's
// MaterialTheme, which the components here hand their drawing on to.
package androidx.tv.material3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable

@Composable
fun MaterialTheme(
    colorScheme: ColorScheme = MaterialTheme.colorScheme,
    shapes: Shapes = MaterialTheme.shapes,
    typography: Typography = MaterialTheme.typography,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalColorScheme provides colorScheme,
        LocalShapes provides shapes,
        LocalTypography provides typography,
    ) {
        // Shapes are not passed on, so compose material3 components keep that library's default
        // shapes.
        androidx.compose.material3.MaterialTheme(
            colorScheme = colorScheme.toMaterial3(),
            typography = typography.toMaterial3(),
            content = content,
        )
    }
}

object MaterialTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = LocalColorScheme.current
    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
    val shapes: Shapes
        @Composable @ReadOnlyComposable get() = LocalShapes.current
}
