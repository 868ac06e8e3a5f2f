/*
 * Draws one of five text composables from a stored string and modifier, chosen by variant: 0
 * showCaption, 1 showGenreLabel, 2 showMaintenanceScreen, 3 LiveTvRenderer.renderBadge, and
 * anything else SubtitleText.
 */
package app.ui;

import app.channelsearch.LiveTvRenderer;
import app.ui.screens.ScreenComposablesKt;

public final class ToggleAction implements p9.e_2 {
    public final int getDefaultImpl;
    public final String information;
    public final w0.o_2 threads;

    public ToggleAction(String text, w0.o_2 modifier, int changed, int variant) {
        this.getDefaultImpl = variant;
        this.information = text;
        this.threads = modifier;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int which = this.getDefaultImpl;
        ((Number) changed).intValue();
        // The flags value differs per branch: e0(1) for variants 0 and 1 and the default, e0(49)
        // for variant 2, and e0(7) for variant 3.
        switch (which) {
            case 0:
                UiComponentsKt.showCaption(this.information, this.threads, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
            case 1:
                UiComponentsKt.showGenreLabel(this.information, this.threads, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
            case 2:
                UiComponentsKt.showMaintenanceScreen(this.information, this.threads, (k0.p_2) composer, k0.d_2.e0(49));
                return b9.p_2.a;
            case 3:
                LiveTvRenderer.renderBadge(this.information, this.threads, (k0.p_2) composer, k0.d_2.e0(7));
                return b9.p_2.a;
            default:
                ScreenComposablesKt.SubtitleText(this.information, this.threads, (k0.p_2) composer, k0.d_2.e0(1));
                return b9.p_2.a;
        }
    }
}
