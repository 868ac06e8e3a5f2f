/*
 * Resets playback-related screen state as a no-argument callback. When a player exists, it first
 * builds parameters from the player's current ones, calls a(3) and d(3, true), and passes the
 * result to Y. It then sets three states and saves the subtitle selection through
 * PlayerScreenKt.saveSubtitleSelection.
 */
package app.playback;

import android.content.SharedPreferences;

import androidx.media3.exoplayer.ExoPlayer;

import c4.c0_2;
import k0.y0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.screens.i_2;
import app.ui.screens.j_2;

public final class StopPlaybackAction implements Function0 {
    public final ExoPlayer $player;
    public final y0_2 $readyState$delegate;
    public final y0_2 $titleState$delegate;
    public final y0_2 $videoErrorState$delegate;
    public final SharedPreferences $prefs;
    public final y0_2 $selectedEpgId$delegate;
    public final y0_2 $selectedEpgTitle$delegate;
    public final y0_2 $subtitleTracks$delegate;

    public StopPlaybackAction(ExoPlayer player, y0_2 readyState, y0_2 titleState, y0_2 videoErrorState, SharedPreferences prefs, y0_2 selectedEpgId, y0_2 selectedEpgTitle, y0_2 subtitleTracks) {
        $player = player;
        $readyState$delegate = readyState;
        $titleState$delegate = titleState;
        $videoErrorState$delegate = videoErrorState;
        $prefs = prefs;
        $selectedEpgId$delegate = selectedEpgId;
        $selectedEpgTitle$delegate = selectedEpgTitle;
        $subtitleTracks$delegate = subtitleTracks;
    }

    @Override
    public final Object invoke() {
        final ExoPlayer player = $player;
        // With a null player the parameter step is skipped, but the state writes and the save
        // below still run.
        if (player != null) {
            final c0_2 playerImpl = (c0_2) player;
            final j_2 current = playerImpl.L();
            final i_2 parameters = new i_2(current);
            parameters.a(3);
            // This is the same a(3) and d(3, true) sequence as the auto-play-off branch of
            // ChannelSwitchEffect, with no track override added.
            parameters.d(3, true);
            playerImpl.Y(new j_2(parameters));
        }
        // readyState becomes true while the title and video error are cleared to null, and these
        // writes happen before the selection is saved.
        this.$readyState$delegate.setValue(Boolean.TRUE);
        this.$titleState$delegate.setValue(null);
        this.$videoErrorState$delegate.setValue(null);
        // The save receives the prefs, the three holders, and false and null as the last two
        // arguments.
        PlayerScreenKt.saveSubtitleSelection(this.$prefs, this.$selectedEpgId$delegate, this.$selectedEpgTitle$delegate, this.$subtitleTracks$delegate, false, null);
        return Unit.INSTANCE;
    }
}
