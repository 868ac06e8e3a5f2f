/*
 * Composable callback that draws an account card with LiveTvUiKt.showAccountCard. It passes the
 * stored CatalogState, the selected and enabled flags, the b1.s_2 value, the click callback, three
 * floats and the modifier, along with the composer it receives. All inputs are fixed at
 * construction, so different values need a new instance. The last argument comes from k0.d_2.e0 on
 * a fixed constant.
 */
package app.home;

import app.catalog4.CatalogState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RowContentLambda implements Function2 {
    public final CatalogState model;
    public final boolean selected;
    public final boolean enabled;
    public final b1.s_2 shape;
    public final Function0 onClick;
    public final float first;
    public final float second;
    public final float third;
    public final w0.o_2 modifier;

    public RowContentLambda(CatalogState model, boolean selected, boolean enabled, b1.s_2 shape, Function0 onClick, float first, float second, float third, w0.o_2 modifier, int flags) {
        this.model = model;
        this.selected = selected;
        this.enabled = enabled;
        this.shape = shape;
        this.onClick = onClick;
        this.first = first;
        this.second = second;
        this.third = third;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k0.p_2 composer = (k0.p_2) composerArg;
        ((Number) changedArg).intValue();
        int changed = k0.d_2.e0(14380033);
        LiveTvUiKt.showAccountCard(this.model, this.selected, this.enabled, this.shape, this.onClick, this.first, this.second, this.third, this.modifier, composer, changed);
        return Unit.INSTANCE;
    }
}
