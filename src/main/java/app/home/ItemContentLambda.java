/*
 * Composable callback that draws a section title by calling LiveTvUiKt.showSectionTitle with its
 * stored label, j1.f_2 value, ImageLayout style, three floats and modifier, plus the composer it
 * receives. These match the arguments HomeScreenLambda uses for a row that is not visible, except
 * that a stored modifier is passed where that call passes null.
 */
package app.home;

import app.ui.ImageLayout;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemContentLambda implements Function2 {
    public final String label;
    public final j1.f_2 item;
    public final ImageLayout style;
    public final float first;
    public final float second;
    public final float third;
    public final w0.o_2 modifier;

    public ItemContentLambda(String label, j1.f_2 item, ImageLayout style, float first, float second, float third, w0.o_2 modifier, int flags) {
        this.label = label;
        this.item = item;
        this.style = style;
        this.first = first;
        this.second = second;
        this.third = third;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k0.p_2 composer = (k0.p_2) composerArg;
        ((Number) changedArg).intValue();
        int changed = k0.d_2.e0(224257);
        LiveTvUiKt.showSectionTitle(this.label, this.item, this.style, this.first, this.second, this.third, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
