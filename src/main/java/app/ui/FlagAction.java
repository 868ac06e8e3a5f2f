/*
 * Stores every argument of a showPosterCard call and replays that call when invoked with a
 * composer. Those arguments are the content item, the click callback, the modifier, three flags,
 * and the changed and defaults masks. The constructor fixes which field holds each flag:
 * UnsignedULong holds focused, invoke holds selected and yield holds expanded.
 */
package app.ui;

import app.model.ContentItem;

public final class FlagAction implements p9.e_2 {
    public final ContentItem ProcessCrashedException;
    public final boolean UnsignedULong;
    public final p9.a imageSource;
    public final boolean invoke;
    public final int write;
    public final int writeEvent;
    public final boolean yield;
    public final w0.o_2 IntrinsicSize;

    public FlagAction(ContentItem contentItem, p9.a onClick, w0.o_2 modifier, boolean focused, boolean selected, boolean expanded, int changed, int defaults) {
        this.ProcessCrashedException = contentItem;
        this.imageSource = onClick;
        this.IntrinsicSize = modifier;
        this.UnsignedULong = focused;
        this.invoke = selected;
        this.yield = expanded;
        this.write = changed;
        this.writeEvent = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // write | 1 forces the lowest flag bit, so a stored 0 reaches e0 as 1 and a stored 4 as 5.
        UiComponentsKt.showPosterCard(this.ProcessCrashedException, this.imageSource, this.IntrinsicSize, this.UnsignedULong, this.invoke, this.yield, (k0.p_2) composer, k0.d_2.e0(this.write | 1), this.writeEvent);
        return b9.p_2.a;
    }
}
