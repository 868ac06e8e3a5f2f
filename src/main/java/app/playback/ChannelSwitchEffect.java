/*
 * Runs one of two coroutine bodies, chosen by kind, over value holders shared with the screen.
 * Kind 0 writes fixed values into a group of holders and calls k(0L) on two d1_2 holders. Kind 1
 * applies a saved subtitle choice to an ExoPlayer at most once. When the list of
 * SubtitleTrackOption values is ready, it either adds a track override for the matching option or
 * calls d(3, true), then sets isLoadingState to true so later runs skip. create rebuilds the same
 * variant, and invoke runs it at once.
 */
package app.playback;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Iterator;
import java.util.List;

import c4.c0_2;
import c9.p_2;
import k0.d1_2;
import k0.y0_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import n1.d_2;
import app.ui.screens.i_2;
import app.ui.screens.j_2;
import v3.s0_2;
import v3.t0_2;

public final class ChannelSwitchEffect extends SuspendLambda implements Function2 {
    /**
     * Selects both the body run by invokeSuspend and the constructor used by create: 0 for the
     * reset body, 1 for the player body. Any other value would take the player path in both
     * switches.
     */
    public final int kind;
    /**
     * Holds the ExoPlayer when kind is 1 but the first d1_2 holder when kind is 0, which is why it
     * is typed Object and cast wherever it is used.
     */
    public final Object $player;
    public final y0_2 isLoadingState;
    public final y0_2 channelsState;
    public final y0_2 autoPlayState;

    public final y0_2 selectedIdState;
    public final y0_2 _selectedNameState;
    public final y0_2 currentIdState;
    /**
     * Holds the name target when kind is 1; the kind 0 constructor stores the second d1_2 holder
     * here instead.
     */
    public final y0_2 _currentNameState;

    public ChannelSwitchEffect(
        ExoPlayer player,
        y0_2 isLoadingState,
        y0_2 channelsState,
        y0_2 autoPlayState,
        y0_2 selectedIdState,
        y0_2 _selectedNameState,
        y0_2 currentIdState,
        y0_2 _currentNameState,
        Continuation completion
    ) {
        super(2, completion);
        kind = 1;
        $player = player;
        this.isLoadingState = isLoadingState;
        this.channelsState = channelsState;
        this.autoPlayState = autoPlayState;
        this.selectedIdState = selectedIdState;
        this._selectedNameState = _selectedNameState;
        this.currentIdState = currentIdState;
        this._currentNameState = _currentNameState;
    }

    public ChannelSwitchEffect(
        y0_2 isLoadingState,
        y0_2 channelsState,
        y0_2 autoPlayState,
        y0_2 selectedIdState,
        y0_2 _selectedNameState,
        y0_2 currentIdState,
        d1_2 firstLongState,
        d1_2 secondLongState,
        Continuation completion
    ) {
        super(2, completion);
        kind = 0;
        this.isLoadingState = isLoadingState;
        this.channelsState = channelsState;
        this.autoPlayState = autoPlayState;
        this.selectedIdState = selectedIdState;
        this._selectedNameState = _selectedNameState;
        this.currentIdState = currentIdState;
        // The two d1_2 holders go into $player and _currentNameState, so create must pass those
        // two fields back in these positions for each holder to land in the same slot.
        $player = firstLongState;
        this._currentNameState = secondLongState;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each branch copies every captured field into a new instance. The casts restore the types
        // that the matching constructor expects.
        switch (kind) {
            case 0:
                return new ChannelSwitchEffect(isLoadingState, channelsState, autoPlayState, selectedIdState, _selectedNameState, currentIdState, (d1_2) $player, (d1_2) _currentNameState, completion);
            default:
                return new ChannelSwitchEffect((ExoPlayer) $player, isLoadingState, channelsState, autoPlayState, selectedIdState, _selectedNameState, currentIdState, _currentNameState, completion);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((ChannelSwitchEffect) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit s = Unit.INSTANCE;
        // Reset body: every write is unconditional and uses a fixed value, independent of the
        // current state of any holder.
        if (kind == 0) {
            d_2.Z(obj);
            final List defaults = PlayerScreenKt.defaultList;
            isLoadingState.setValue(Boolean.TRUE);
            PlayerScreenKt.setControlsVisible(channelsState, false);
            PlayerScreenKt.setPlaying(autoPlayState, false);
            selectedIdState.setValue(Boolean.FALSE);
            _selectedNameState.setValue(Boolean.TRUE);
            currentIdState.setValue(Boolean.FALSE);
            ((d1_2) $player).k(0L);
            ((d1_2) _currentNameState).k(0L);
            return s;
        }
        d_2.Z(obj);
        final ExoPlayer player = (ExoPlayer) $player;

        // Nested guards: with no player, with isLoadingState already true, or with an empty option
        // list, the body returns without touching the player, so a later run can still apply the
        // choice.
        if (player != null) {
            final List defaults = PlayerScreenKt.defaultList;
            if (!((Boolean) isLoadingState.getValue())) {
                if (!((List) channelsState.getValue()).isEmpty()) {
                    if ((Boolean) autoPlayState.getValue()) {
                        // First option matching the saved key or the saved name
                        Iterator it = ((List) channelsState.getValue()).iterator();
                        Object next;
                        while (true) {
                            // Exhausting the list leaves next null, which means no saved match was
                            // found.
                            if (!it.hasNext()) {
                                next = null;
                                break;
                            }
                            next = it.next();
                            final SubtitleTrackOption candidate = (SubtitleTrackOption) next;
                            final String savedKey = (String) selectedIdState.getValue();
                            // Both comparisons ignore case, and a null saved value never matches,
                            // so when both saved values are null no option is chosen. The first
                            // match in list order wins; for example, a saved key "EN" matches an
                            // option whose subtitleKey is "en".
                            final boolean keyMatches = savedKey != null && savedKey.equalsIgnoreCase(PlayerScreenKt.subtitleKey(candidate));
                            final String savedName = (String) _selectedNameState.getValue();
                            final boolean nameMatches = savedName != null && savedName.equalsIgnoreCase(candidate.name);
                            if (keyMatches || nameMatches) {
                                break;
                            }
                        }

                        SubtitleTrackOption channel = (SubtitleTrackOption) next;

                        // Without a match, Y is not called and the two current-value holders keep
                        // their values, but isLoadingState is still set below.
                        if (channel != null) {
                            final c0_2 playerImpl = (c0_2) player;
                            final j_2 current = playerImpl.L();
                            final i_2 parameters = new i_2(current);
                            // The new parameters start as a copy of the current ones; a(3) and
                            // d(3, false) run before the override is added, so the override is the
                            // last change before Y receives the result.
                            parameters.a(3);
                            parameters.d(3, false);
                            final s0_2 group = channel.trackGroup;
                            final int trackIndex = channel.trackIndex;
                            // The override lists exactly one index, the option's trackIndex within
                            // its trackGroup, and is stored in parameters.q under the key
                            // override.a.
                            final List indices = p_2.L(new Integer(trackIndex));
                            final t0_2 override = new t0_2(group, indices);
                            parameters.q.put(override.a, override);
                            playerImpl.Y(new j_2(parameters));
                            // The label and name are recorded only after Y has been called, so
                            // they describe a selection already handed to the player.
                            currentIdState.setValue(channel.label);
                            _currentNameState.setValue(channel.name);
                        }
                        // Setting isLoadingState to true makes the outer guard fail on later runs,
                        // so the choice is applied at most once while the flag stays true.
                        isLoadingState.setValue(Boolean.TRUE);
                        return s;
                    } else {
                        // With auto-play off, only a(3) and d(3, true) are applied, with no
                        // override. The flag is then set the same way as in the other branch.
                        final c0_2 player5 = (c0_2) player;
                        final j_2 current2 = player5.L();
                        final i_2 parameters2 = new i_2(current2);
                        parameters2.a(3);
                        parameters2.d(3, true);
                        player5.Y(new j_2(parameters2));
                        isLoadingState.setValue(Boolean.TRUE);
                    }
                }
            }
        }
        return s;
    }
}
