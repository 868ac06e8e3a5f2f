/*
 * Static helpers that add a background to a Modifier: a paints a Brush at full alpha, b paints a
 * solid color through BackgroundColor, and c is b with the rectangle shape.
 */
package androidx.compose.foundation;

import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;

import androidx.compose.ui.Modifier;

public abstract class a {
    public static Modifier a(Modifier modifier, Brush brush, Shape shape, int mask) {
        // Bit 2 of mask selects the default shape: mask 2 gives the rectangle, and mask 0 keeps
        // the caller's shape.
        Shape resolvedShape = (mask & 2) != 0 ? RectangleShapeKt.getRectangleShape() : shape;
        return BackgroundKt.background(modifier, brush, resolvedShape, 1.0f);
    }

    public static final Modifier b(Modifier modifier, long color, Shape shape) {
        return BackgroundColor.backgroundColor(modifier, color, shape);
    }

    public static Modifier c(long color, Modifier modifier) {
        return a.b(modifier, color, RectangleShapeKt.getRectangleShape());
    }
}
