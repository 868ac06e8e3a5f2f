/*
 * Composable callback that draws one of two screens from the same stored text, callback and
 * modifier, using the composer it is invoked with. Mode 0 calls LiveTvUiKt.showTextButton and any
 * other mode calls PlayerScreenKt.PlayerContent. Each branch passes, as the last argument, the
 * result of k0.d_2.e0 on its own fixed constant.
 */
package app.home;

import app.playback.PlayerScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    public final String text;
    public final Function0 callback;
    public final w0.o_2 modifier;
    public final int mode;

    public ActionLambda(String text, Function0 callback, w0.o_2 modifier, int flags, int mode) {
        this.mode = mode;
        this.text = text;
        this.callback = callback;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        k0.p_2 composer = (k0.p_2) composerArg;
        ((Number) changedArg).intValue();
        // Example: mode 3 falls to the default branch, so every value other than 0 renders the
        // player content.
        switch (this.mode) {
            case 0:
                int changed = k0.d_2.e0(49);
                LiveTvUiKt.showTextButton(this.text, this.callback, this.modifier, composer, changed);
                break;
            default:
                int playerChanged = k0.d_2.e0(1);
                PlayerScreenKt.PlayerContent(this.text, this.callback, this.modifier, composer, playerChanged);
                break;
        }
        return Unit.INSTANCE;
    }
}
