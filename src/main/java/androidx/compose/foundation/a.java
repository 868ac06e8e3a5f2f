package androidx.compose.foundation;

import graphics.BrushFill;
import graphics.ClipShape;
import graphics.PaintFactory;

import modifier.ModifierChain;

import shape.RoundedShape;

public abstract class a {
    /**
     * When bit 2 of mask is set, defaultShape replaces shape. The colour is 0L because the brush
     * does the fill.
     */
    public static ModifierChain a(ModifierChain modifier, BrushFill brush, RoundedShape shape, int mask) {
        ClipShape resolvedShape = (mask & 2) != 0 ? PaintFactory.defaultShape : shape;
        return modifier.combine(new BackgroundElement(0L, brush, resolvedShape, 1));
    }

    /**
     * The brush is null here, so the colour argument alone does the fill.
     */
    public static final ModifierChain b(ModifierChain modifier, long color, ClipShape shape) {
        return modifier.combine(new BackgroundElement(color, null, shape, 2));
    }

    public static ModifierChain c(long color, ModifierChain modifier) {
        return a.b(modifier, color, PaintFactory.defaultShape);
    }
}
