package app.playback;

import java.util.List;
import java.util.Map;

import b1.s_2;
import k0.d_2;
import k0.p_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Composable body that passes its captured values unchanged to SubtitleSelectionSheet.
 */
public final class ScreenStateUpdater implements Function2 {
    public final List $subtitleTracks;
    public final String $textTrackOverrideSummary;
    public final Map $textTrackGroups;
    public final s_2 $returnFocusRequester;
    public final s_2 $subtitleFocusRequester;
    public final boolean $allowRefresh;
    public final Function0 $onUseLikeTv;
    public final Function1 $onRefresh;
    public final Function0 $onSelect;
    public final Function0 $onBack;

    public ScreenStateUpdater(
        List subtitleTracks,
        String textTrackOverrideSummary, Map textTrackGroups,
        s_2 returnFocusRequester,
        s_2 subtitleFocusRequester,
        boolean allowRefresh,
        Function0 onUseLikeTv,
        Function1 onRefresh,
        Function0 onSelect, Function0 onBack,
        int updatedValue
    ) {
        super();
        this.$subtitleTracks = subtitleTracks;
        this.$textTrackOverrideSummary = textTrackOverrideSummary;
        this.$textTrackGroups = textTrackGroups;
        this.$returnFocusRequester = returnFocusRequester;
        this.$subtitleFocusRequester = subtitleFocusRequester;
        this.$allowRefresh = allowRefresh;
        this.$onUseLikeTv = onUseLikeTv;
        this.$onRefresh = onRefresh;
        this.$onSelect = onSelect;
        this.$onBack = onBack;
    }

    @Override
    public final Object invoke(final Object o, final Object changed) {
        final p_2 composer = (p_2) o;
        // The flags come from a fixed constant and ignore the incoming changed argument, so every
        // call passes the same flags.
        final int changedFlags = d_2.e0(27649);
        final List tracks = this.$subtitleTracks;
        final String summary = this.$textTrackOverrideSummary;
        final Map groups = this.$textTrackGroups;
        final s_2 returnFocus = this.$returnFocusRequester;
        final s_2 subtitleFocus = this.$subtitleFocusRequester;
        final boolean allowRefresh = this.$allowRefresh;
        final Function0 onUseLikeTv = this.$onUseLikeTv;
        final Function1 onRefresh = this.$onRefresh;
        final Function0 onSelect = this.$onSelect;
        final Function0 onBack = this.$onBack;
        // The order of the arguments must match the order of the parameters in
        // SubtitleSelectionSheet.
        PlayerScreenKt.SubtitleSelectionSheet(tracks, summary, groups, returnFocus, subtitleFocus, allowRefresh, onUseLikeTv, onRefresh, onSelect, onBack, composer, changedFlags);

        return Unit.INSTANCE;
    }
}
