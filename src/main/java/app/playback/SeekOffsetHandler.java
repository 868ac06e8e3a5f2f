package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import a5.f_2;
import c4.c0_2;
import k0.c1_2;
import k0.y0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import p2.j_2;

/**
 * Handles a relative seek request whose argument is a signed offset in milliseconds, then updates
 * the seek badge state.
 */
public final class SeekOffsetHandler implements Function1 {
    public final ExoPlayer $player;
    public final y0_2 $seekEvent$delegate;
    public final c1_2 $seekCount$delegate;
    public final y0_2 $showSeekBadge$delegate;
    public final c1_2 $seekTrigger$delegate;

    public SeekOffsetHandler(ExoPlayer player, y0_2 seekEvent, c1_2 seekCount, y0_2 showSeekBadge, c1_2 seekTrigger) {
        $player = player;
        $seekEvent$delegate = seekEvent;
        $seekCount$delegate = seekCount;
        $showSeekBadge$delegate = showSeekBadge;
        $seekTrigger$delegate = seekTrigger;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a Long; any other type fails the cast before the player is touched.
        final long deltaMs = (Long) o;
        final ExoPlayer player = $player;
        if (player != null) {
            final c0_2 playerImpl = (c0_2) player;
            final long oldPosition = playerImpl.C();
            // A negative duration is treated as zero, so an unknown length pins every seek to
            // position 0.
            final long duration = playerImpl.H();
            // Clamp the new position to [0, duration]
            final long newPosition = j_2.q(oldPosition + deltaMs, 0L, duration < 0L ? 0L : duration);
            ((f_2) player).m(5, newPosition);
            // Integer division truncates toward zero: 15500 ms gives "+15s", -10500 ms gives
            // "-10s", and 999 ms gives "0s" with no sign.
            final long seconds = deltaMs / 1000;
            final String label = (seconds > 0L ? new StringBuilder("+") : new StringBuilder()).append(seconds).append("s").toString();
            this.$seekEvent$delegate.setValue(label);
            // A zero offset counts as forward.
            final int direction = deltaMs >= 0L ? 1 : -1;
            this.$seekCount$delegate.k(direction);
            final Boolean showBadge = Boolean.TRUE;
            $showSeekBadge$delegate.setValue(showBadge);
            // The trigger is incremented on every seek, so repeated seeks with the same label
            // still register as a change.
            final int trigger = this.$seekTrigger$delegate.j();
            this.$seekTrigger$delegate.k(trigger + 1);
        }
        return Unit.INSTANCE;
    }
}
