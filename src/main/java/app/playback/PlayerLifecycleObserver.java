/*
 * Ties an ExoPlayer to the host lifecycle. On stop, it records whether playback was wanted and
 * then pauses. On start, it resumes only under a set of state conditions. On destroy, it clears
 * state and releases the shared PlayerHolder. $playing$delegate carries the was-playing flag from
 * stop to start.
 */
package app.playback;

import android.app.Activity;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.exoplayer.ExoPlayer;

import androidx.compose.runtime.MutableState;

public final class PlayerLifecycleObserver implements LifecycleEventObserver {
    public final ExoPlayer $player;
    public final Activity $activity;
    public final MutableState $playing$delegate;
    public final MutableState $selectedEpgId$delegate;
    public final MutableState $selectedEpgTitle$delegate;

    public PlayerLifecycleObserver(ExoPlayer player, Activity activity, MutableState playing, MutableState selectedEpgId, MutableState selectedEpgTitle) {
        super();
        $player = player;
        $activity = activity;
        $playing$delegate = playing;
        $selectedEpgId$delegate = selectedEpgId;
        $selectedEpgTitle$delegate = selectedEpgTitle;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        final PlayerHolder playerHolder;
        // Cases use Lifecycle.Event ordinals: 1 is ON_START, 4 is ON_STOP and 5 is ON_DESTROY.
        // Every other event falls into the empty default.
        switch (event.ordinal()) {
            case 1:
                final ExoPlayer player = $player;
                // Resuming requires the flag saved at stop, a non-null selectedEpgId and a null
                // selectedEpgTitle. The flag is then cleared so that a later start does not resume
                // again.
                if (player != null
                    && ((Boolean) $playing$delegate.getValue())
                    && (String) $selectedEpgId$delegate.getValue() != null
                    && (String) $selectedEpgTitle$delegate.getValue() == null) {
                    player.setPlayWhenReady(true);
                    player.setPlayWhenReady(true);
                    $playing$delegate.setValue(Boolean.FALSE);
                }
                break;
            default:
                break;
            case 4:
                final ExoPlayer exoPlayer = $player;
                if (exoPlayer != null) {
                    // The flag is read before pause, because pause sets playWhenReady to false,
                    // and reading it afterwards would lose whether playback was active.
                    this.$playing$delegate.setValue(Boolean.valueOf(exoPlayer.getPlayWhenReady() || exoPlayer.isPlaying()));
                    exoPlayer.pause();
                }
                if (this.$activity != null) {
                    final Window window = $activity.getWindow();
                    if (window != null) {
                        // Window flag 128 is cleared on both stop and destroy; a null activity or
                        // window skips only this step.
                        window.clearFlags(128);
                    }
                }
                break;
            case 5:
                this.$playing$delegate.setValue(Boolean.FALSE);
                if (this.$activity != null) {
                    final Window window = $activity.getWindow();
                    if (window != null) {
                        window.clearFlags(128);
                    }
                }
                // Release goes through PlayerHolder.INSTANCE rather than $player, and happens
                // after the flag and the window have been reset.
                playerHolder = PlayerHolder.INSTANCE;
                playerHolder.release();
                break;
        }
    }
}
