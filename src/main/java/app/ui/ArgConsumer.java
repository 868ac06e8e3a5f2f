/*
 * Adapts a two-argument call into one of three screens chosen by the kind: the PIN creation dialog
 * for kind 0, the unlock dialog for kind 1, or the player view otherwise. The first argument is
 * passed through unchanged and the second must be an Integer; the captured fields supply
 * everything else. invoke always returns Unit.
 */
package app.ui;

import androidx.media3.exoplayer.ExoPlayer;
import app.playback.PlayerScreenKt;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable content that shows the PIN creation dialog, the unlock dialog
 * or the player view, depending on the kind.
 */
public final class ArgConsumer implements Function2<Object, Object, Object> {
    public final int kind;
    /**
     * For kinds 0 and 1 this holds the confirm callback rather than a player; only the default
     * branch casts it to ExoPlayer.
     */
    public final Object player;
    public final int flags;
    /**
     * Kind 0 casts this to Function1 and kind 1 to Function0, so the onValue passed to the second
     * constructor must match the kind.
     */
    public final Object state;

    /**
     * Always builds the player-view variant (kind 2).
     */
    public ArgConsumer(
        ExoPlayer player,
        int flags,
        w0.o_2 state,
        int complete
    ) {
        this.kind = 2;
        this.player = player;
        this.flags = flags;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o0, Object o1) {
        switch (kind) {
            case 0: {
                k0.p_2 p = (k0.p_2) o0;
                ((Integer) o1).getClass();
                UiComponentsKt.showPinCreateDialog((Function0) player, (Function1) state, p, k0.d_2.e0(flags | 1));
                break;
            }
            case 1: {
                k0.p_2 p = (k0.p_2) o0;
                ((Integer) o1).getClass();
                UiComponentsKt.showUnlockDialog((Function0) player, (Function0) state, p, k0.d_2.e0(flags | 1));
                break;
            }
            default: {
                k0.p_2 p = (k0.p_2) o0;
                ((Integer) o1).getClass();
                // The player branch passes a fixed 385 through k0.d_2.e0 and hands flags on as a
                // separate argument, while kinds 0 and 1 pass flags | 1 instead.
                int changed = k0.d_2.e0(385);
                PlayerScreenKt.PlayerView((ExoPlayer) player, flags, (w0.o_2) state, p, changed);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public ArgConsumer(Function0 onConfirm, Function onValue, int flagsValue, int kindValue) {
        this.kind = kindValue;
        this.player = onConfirm;
        this.state = onValue;
        this.flags = flagsValue;
    }

}
