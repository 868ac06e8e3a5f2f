package app.compose.lambda;

import shape.RoundedShape;
import shape.RoundedShapes;

/**
 * The four rounded shapes rise in size, 8, 12, 16 and 24, from small to extraLarge.
 */
public abstract class Colors {
    public static final RoundedShape small;
    public static final RoundedShape medium;
    public static final RoundedShape large;
    public static final RoundedShape extraLarge;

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
