package app.ui;

/**
 * Stores the arguments for showProgressBar so the call can be repeated.
 */
public final class SliderAction implements p9.e_2 {
    public final boolean getDefaultImpl;
    public final int invoke;
    public final w0.o_2 updateThreadAffinity;
    public final float progress;
    public final float write;
    public final float writeEvent;
    public final int yield;

    public SliderAction(float progress, float thickness, float radius, int changed, int defaults, w0.o_2 modifier, boolean flag) {
        this.progress = progress;
        this.write = thickness;
        this.writeEvent = radius;
        this.yield = changed;
        this.invoke = defaults;
        this.updateThreadAffinity = modifier;
        this.getDefaultImpl = flag;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The argument order differs from the constructor: progress, modifier, thickness, flag,
        // radius, then the flags.
        UiComponentsKt.showProgressBar(this.progress, this.updateThreadAffinity, this.write, this.getDefaultImpl, this.writeEvent, (k0.p_2) composer, k0.d_2.e0(this.yield | 1), this.invoke);
        return b9.p_2.a;
    }
}
