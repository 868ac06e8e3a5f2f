package app.ui;

/**
 * Stores the arguments for showLoadingSpinner, including a long color value.
 */
public final class DragAction implements p9.e_2 {
    public final w0.o_2 IntrinsicSize;
    public final long invoke;
    public final int changed;
    public final float write;
    public final int writeEvent;
    public final float yield;

    public DragAction(w0.o_2 modifier, float size, float strokeWidth, long color, int changed, int defaults) {
        this.IntrinsicSize = modifier;
        this.write = size;
        this.yield = strokeWidth;
        this.invoke = color;
        this.changed = changed;
        this.writeEvent = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        ((Number) changedArg).intValue();
        // The call order is modifier, size, strokeWidth, color, then changed with bit 0 set, then
        // defaults.
        UiComponentsKt.showLoadingSpinner(this.IntrinsicSize, this.write, this.yield, this.invoke, (k0.p_2) composer, k0.d_2.e0(this.changed | 1), this.writeEvent);
        return b9.p_2.a;
    }
}
