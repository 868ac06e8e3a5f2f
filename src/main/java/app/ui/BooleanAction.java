/*
 * Captures a boolean state and a modifier, and when invoked with a composer passes both to
 * showFadingPanel together with the fixed flags value e0(1).
 */
package app.ui;

public final class BooleanAction implements p9.e_2 {
    public final boolean state;
    public final w0.o_2 IntrinsicSize;

    public BooleanAction(boolean state, w0.o_2 modifier, int changed) {
        this.state = state;
        this.IntrinsicSize = modifier;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        UiComponentsKt.showFadingPanel(this.state, this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(1));
        return b9.p_2.a;
    }
}
