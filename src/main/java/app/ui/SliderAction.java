/*
 * Keeps the arguments of a showProgressBar call (progress, modifier, thickness, flag, radius and
 * both masks) and composes the bar again with them when invoked with a Compose Composer.
 */
package app.ui;

public final class SliderAction implements kotlin.jvm.functions.Function2 {
    public final boolean getDefaultImpl;
    public final int invoke;
    public final androidx.compose.ui.Modifier updateThreadAffinity;
    public final float progress;
    public final float write;
    public final float writeEvent;
    public final int yield;

    public SliderAction(float progress, float thickness, float radius, int changed, int defaults, androidx.compose.ui.Modifier modifier, boolean flag) {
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
        // The call order differs from the constructor: the modifier comes second, and the flag
        // sits between thickness (write) and radius (writeEvent). yield is the changed mask, made
        // odd by | 1 so 2 becomes 3, and invoke is the defaults mask.
        UiComponentsKt.showProgressBar(this.progress, this.updateThreadAffinity, this.write, this.getDefaultImpl, this.writeEvent, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.yield | 1), this.invoke);
        return kotlin.Unit.INSTANCE;
    }
}
