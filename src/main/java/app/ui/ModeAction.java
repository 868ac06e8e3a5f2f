/*
 * Keeps the nine arguments of a MediaPosterCard call and replays that call each time it is invoked
 * with a composer. The arguments are the content item, the click callback, the modifier, the
 * poster mode, three flags, and the changed and defaults masks.
 */
package app.ui;

import app.model.ContentItem;

public final class ModeAction implements p9.e_2 {
    public final boolean imageSource;
    public final boolean invoke;
    public final ContentItem updateThreadAffinity;
    public final int writeEvent;
    public final int yield;
    public final p9.a onClick;
    public final w0.o_2 IntrinsicSize;
    public final PosterMode write;
    public final boolean ProcessCrashedException;

    /**
     * The three booleans land in ProcessCrashedException (focused), imageSource (selected) and
     * invoke (expanded), and are handed back to MediaPosterCard in that same order.
     */
    public ModeAction(ContentItem contentItem, p9.a onClick, w0.o_2 modifier, PosterMode posterMode, boolean focused, boolean selected, boolean expanded, int changed, int defaults) {
        this.updateThreadAffinity = contentItem;
        this.onClick = onClick;
        this.IntrinsicSize = modifier;
        this.write = posterMode;
        this.ProcessCrashedException = focused;
        this.imageSource = selected;
        this.invoke = expanded;
        this.writeEvent = changed;
        this.yield = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // writeEvent | 1 forces the low changed bit, so 8 becomes 9; yield, the defaults mask, is
        // passed unchanged.
        MediaCardKt.MediaPosterCard(this.updateThreadAffinity, this.onClick, this.IntrinsicSize, this.write, this.ProcessCrashedException, this.imageSource, this.invoke, (k0.p_2) composer, k0.d_2.e0(this.writeEvent | 1), this.yield);
        return b9.p_2.a;
    }
}
