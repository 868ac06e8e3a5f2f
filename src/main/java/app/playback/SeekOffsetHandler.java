/*
 * Handles a seek request given as a signed offset in milliseconds. It moves the ExoPlayer by that
 * offset within the media bounds, then updates four shared states that describe the seek. Nothing
 * happens when the player is null.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SeekOffsetHandler implements Function1 {
    public final ExoPlayer $player;
    public final MutableState $seekEvent$delegate;
    public final MutableIntState $seekCount$delegate;
    public final MutableState $showSeekBadge$delegate;
    public final MutableIntState $seekTrigger$delegate;

    public SeekOffsetHandler(ExoPlayer player, MutableState seekEvent, MutableIntState seekCount, MutableState showSeekBadge, MutableIntState seekTrigger) {
        $player = player;
        $seekEvent$delegate = seekEvent;
        $seekCount$delegate = seekCount;
        $showSeekBadge$delegate = showSeekBadge;
        $seekTrigger$delegate = seekTrigger;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a Long; any other type fails the cast.
        final long deltaMs = (Long) o;
        final ExoPlayer player = $player;
        if (player != null) {
            final ExoPlayer playerImpl = player;
            final long oldPosition = playerImpl.getCurrentPosition();
            // A negative duration means the length is unknown, so only the lower bound of 0
            // applies.
            final long duration = playerImpl.getDuration();
            // Clamp the new position to [0, duration]
            final long newPosition = duration < 0L ? Math.max(0L, oldPosition + deltaMs) : RangesKt.coerceIn(oldPosition + deltaMs, 0L, duration);
            // Example: at 55000 ms with a duration of 60000, +10000 seeks to 60000; at 5000,
            // -10000 seeks to 0.
            player.seekTo(newPosition);
            final long seconds = deltaMs / 1000;
            // Integer division truncates toward zero, and only positive values get a "+": 10000
            // gives "+10s", -5000 gives "-5s" and 500 gives "0s".
            final String label = (seconds > 0L ? new StringBuilder("+") : new StringBuilder()).append(seconds).append("s").toString();
            this.$seekEvent$delegate.setValue(label);
            // Zero counts as forward, so direction is never 0, and seekCount is overwritten with
            // it rather than accumulated.
            final int direction = deltaMs >= 0L ? 1 : -1;
            this.$seekCount$delegate.setIntValue(direction);
            final Boolean showBadge = Boolean.TRUE;
            $showSeekBadge$delegate.setValue(showBadge);
            final int trigger = this.$seekTrigger$delegate.getIntValue();
            // The trigger grows by one on every seek, so it changes even when the label, direction
            // and badge flag repeat.
            this.$seekTrigger$delegate.setIntValue(trigger + 1);
        }
        return Unit.INSTANCE;
    }
}
