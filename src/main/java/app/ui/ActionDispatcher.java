/*
 * Wraps one of four composables so it can be drawn later with a composer. The constructor stores a
 * modifier and a variant, and invoke uses the variant to pick the target: 0 is showPlaceholderBox,
 * 1 is showLivePulse and 2 is SectionDivider. Every other value, including negatives, falls to
 * renderLoading.
 */
package app.ui;

import app.ui2.GuideScreens;
import app.channelsearch.LiveTvRenderer;

public final class ActionDispatcher implements p9.e_2 {
    /**
     * IntrinsicSize holds the modifier given to the constructor and is passed unchanged as the
     * first argument of whichever composable is chosen.
     */
    public final w0.o_2 IntrinsicSize;
    public final int variant;

    public ActionDispatcher(w0.o_2 modifier, int changed, int variant) {
        this.variant = variant;
        this.IntrinsicSize = modifier;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Each branch casts the second argument to Number, so a non-Number argument throws
        // ClassCastException before anything is drawn. The flags value is fixed per branch: e0(7)
        // for variant 0 and the default, e0(1) for variants 1 and 2.
        switch (this.variant) {
            case 0:
                ((Number) changed).intValue();
                UiComponentsKt.showPlaceholderBox(this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(7));
                return b9.p_2.a;
            case 1:
                ((Number) changed).intValue();
                UiComponentsKt.showLivePulse(this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
            case 2:
                ((Number) changed).intValue();
                GuideScreens.SectionDivider(this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
            default:
                ((Number) changed).intValue();
                LiveTvRenderer.renderLoading(this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(7));
                return b9.p_2.a;
        }
    }
}
