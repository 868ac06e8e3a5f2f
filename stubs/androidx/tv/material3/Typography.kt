// Stand-in for androidx.tv.material3 (not served): Typography and its composition local, as the
// app calls them; the drawing is handed on to androidx.compose.material3.
package androidx.tv.material3

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle

private val m3Defaults = androidx.compose.material3.Typography()

class Typography(
    val displayLarge: TextStyle = m3Defaults.displayLarge,
    val displayMedium: TextStyle = m3Defaults.displayMedium,
    val displaySmall: TextStyle = m3Defaults.displaySmall,
    val headlineLarge: TextStyle = m3Defaults.headlineLarge,
    val headlineMedium: TextStyle = m3Defaults.headlineMedium,
    val headlineSmall: TextStyle = m3Defaults.headlineSmall,
    val titleLarge: TextStyle = m3Defaults.titleLarge,
    val titleMedium: TextStyle = m3Defaults.titleMedium,
    val titleSmall: TextStyle = m3Defaults.titleSmall,
    val bodyLarge: TextStyle = m3Defaults.bodyLarge,
    val bodyMedium: TextStyle = m3Defaults.bodyMedium,
    val bodySmall: TextStyle = m3Defaults.bodySmall,
    val labelLarge: TextStyle = m3Defaults.labelLarge,
    val labelMedium: TextStyle = m3Defaults.labelMedium,
    val labelSmall: TextStyle = m3Defaults.labelSmall,
) {
    internal fun toMaterial3() = androidx.compose.material3.Typography(
        displayLarge, displayMedium, displaySmall, headlineLarge, headlineMedium, headlineSmall,
        titleLarge, titleMedium, titleSmall, bodyLarge, bodyMedium, bodySmall,
        labelLarge, labelMedium, labelSmall,
    )
}

/** Internal in the library; public here because the app's compiled-form code reads it directly. */
val LocalTypography = staticCompositionLocalOf { Typography() }
