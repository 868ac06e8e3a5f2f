/*
 * Static helpers that turn a packed ARGB long or int into a Compose colour value through
 * ColorKt.Color, for Java callers in this package.
 */
package app.compose.lambda;

import androidx.compose.ui.graphics.ColorKt;

/**
 * The palette's colour conversions, as compose ui-graphics makes them: Color(long ARGB) and
 * Color(int ARGB), each giving the packed colour value.
 */
final class PaintFactory {
    private PaintFactory() {
    }

    static long fromArgb(long argb) {
        return ColorKt.Color(argb);
    }

    static long fromArgbInt(int argb) {
        return ColorKt.Color(argb);
    }
}
