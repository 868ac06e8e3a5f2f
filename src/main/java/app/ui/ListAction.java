/*
 * Stores a modifier, a brush, a shape and the changed and defaults masks, then replays
 * showBackground with them when invoked with a composer.
 */
package app.ui;

public final class ListAction implements p9.e_2 {
    public final d1.r_2 ProcessCrashedException;
    public final int invoke;
    public final int updateThreadAffinity;
    public final d1.s0_2 write;
    public final w0.o_2 IntrinsicSize;

    public ListAction(w0.o_2 modifier, d1.r_2 brush, d1.s0_2 shape, int changed, int defaults) {
        this.IntrinsicSize = modifier;
        this.ProcessCrashedException = brush;
        this.write = shape;
        this.invoke = changed;
        this.updateThreadAffinity = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // ProcessCrashedException is the brush and write is the shape. invoke | 1 sets the low
        // changed bit, so 0 becomes 1, while updateThreadAffinity, the defaults mask, passes as
        // is.
        UiComponentsKt.showBackground(this.IntrinsicSize, this.ProcessCrashedException, this.write, (k0.p_2) composer, k0.d_2.e0(this.invoke | 1), this.updateThreadAffinity);
        return b9.p_2.a;
    }
}
