/*
 * Holds three fixed colour values, each built once from a packed ARGB constant, for the colour
 * scheme roles background, onBackground and scrim.
 */
package app.compose.lambda;

import androidx.compose.ui.graphics.ColorKt;

/**
 * The scheme roles PreviewHost leaves at the tv library's dark defaults: background (neutral 10),
 * onBackground (neutral 90) and scrim (neutral 0).
 */
public abstract class SchemeDefaults {
    public static final long background = ColorKt.Color(0xFF1C1B1FL);
    public static final long onBackground = ColorKt.Color(0xFFE6E1E5L);
    public static final long scrim = ColorKt.Color(0xFF000000L);
}
