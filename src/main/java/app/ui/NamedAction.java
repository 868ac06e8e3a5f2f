/*
 * Draws either a media card or a status label from one stored item, a flag and a modifier, chosen
 * by variant. Variant 0 treats the item as a ContentItem for MediaCardContent; any other value
 * treats it as a String for GuideScreens.StatusLabel.
 */
package app.ui;

import app.model.ContentItem;
import app.ui2.GuideScreens;

public final class NamedAction implements p9.e_2 {
    public final boolean ProcessCrashedException;
    public final Object UnsignedULong;
    public final int invoke;
    public final w0.o_2 IntrinsicSize;

    public NamedAction(Object item, boolean flag, w0.o_2 modifier, int changed, int variant) {
        this.invoke = variant;
        this.UnsignedULong = item;
        this.ProcessCrashedException = flag;
        this.IntrinsicSize = modifier;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The item is cast inside each branch, so an item of the wrong type for the variant throws
        // ClassCastException at invoke time, not at construction. Branch 0 passes flags e0(385)
        // and the other branch e0(1).
        switch (this.invoke) {
            case 0:
                ContentItem contentItem = (ContentItem) this.UnsignedULong;
                ((Number) changed).intValue();
                MediaCardKt.MediaCardContent(contentItem, this.ProcessCrashedException, this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(385));
                return b9.p_2.a;
            default:
                String str = (String) this.UnsignedULong;
                ((Number) changed).intValue();
                GuideScreens.StatusLabel(str, this.ProcessCrashedException, this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
        }
    }
}
