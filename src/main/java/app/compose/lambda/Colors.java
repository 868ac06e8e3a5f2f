/*
 * Holds four shared RoundedCornerShape constants, created once at class initialization by passing
 * 8, 12, 16 and 24 to RoundedShapes.of for small through extraLarge.
 */
package app.compose.lambda;

import androidx.compose.foundation.shape.RoundedCornerShape;

public abstract class Colors {
    public static final RoundedCornerShape small;
    public static final RoundedCornerShape medium;
    public static final RoundedCornerShape large;
    public static final RoundedCornerShape extraLarge;

    static {
        small = RoundedShapes.of(8);
        medium = RoundedShapes.of(12);
        large = RoundedShapes.of(16);
        extraLarge = RoundedShapes.of(24);

        float percent = 50;
        if (percent < 0f || percent > 100f)
            throw new IllegalArgumentException("The percent should be in the range of [0, 100]");
    }
}
