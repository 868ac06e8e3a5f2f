/*
 * Holds the arguments of a showLoadingSpinner call (modifier, size, stroke width, packed color and
 * the changed and defaults masks) so the spinner can be composed again with the same values.
 * invoke casts its first argument to the Compose Composer and returns Unit.
 */
package app.ui;

public final class DragAction implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier IntrinsicSize;
    public final long invoke;
    public final int changed;
    public final float write;
    public final int writeEvent;
    public final float yield;

    public DragAction(androidx.compose.ui.Modifier modifier, float size, float strokeWidth, long color, int changed, int defaults) {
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
        // The stored changed mask has its lowest bit forced on before updateChangedFlags, so 6
        // becomes 7 and 7 stays 7; writeEvent, the defaults mask, is passed as stored.
        UiComponentsKt.showLoadingSpinner(this.IntrinsicSize, this.write, this.yield, this.invoke, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.writeEvent);
        return kotlin.Unit.INSTANCE;
    }
}
