/*
 * Wraps a call to PlayerScreenKt.SubtitleSelectionSheet as a Function2 that takes a Composer, so
 * the sheet can be invoked again with the same arguments. Ten values captured at construction are
 * passed through unchanged, in the sheet's parameter order: the track list, the override summary,
 * the group map, two FocusRequesters, a refresh switch and four callbacks.
 */
package app.playback;

import java.util.List;
import java.util.Map;

import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenStateUpdater implements Function2 {
    public final List $subtitleTracks;
    public final String $textTrackOverrideSummary;
    public final Map $textTrackGroups;
    public final FocusRequester $returnFocusRequester;
    public final FocusRequester $subtitleFocusRequester;
    public final boolean $allowRefresh;
    public final Function0 $onUseLikeTv;
    public final Function1 $onRefresh;
    public final Function0 $onSelect;
    public final Function0 $onBack;

    public ScreenStateUpdater(
        List subtitleTracks,
        String textTrackOverrideSummary, Map textTrackGroups,
        FocusRequester returnFocusRequester,
        FocusRequester subtitleFocusRequester,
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
        final Composer composer = (Composer) o;
        final int changedFlags = RecomposeScopeImplKt.updateChangedFlags(27649);
        // Fields are copied into locals in the sheet's parameter order. Swapping two of the same
        // type, such as the two FocusRequesters or the Function0 callbacks, would still compile
        // but would hand the sheet the wrong value.
        final List tracks = this.$subtitleTracks;
        final String summary = this.$textTrackOverrideSummary;
        final Map groups = this.$textTrackGroups;
        final FocusRequester returnFocus = this.$returnFocusRequester;
        final FocusRequester subtitleFocus = this.$subtitleFocusRequester;
        final boolean allowRefresh = this.$allowRefresh;
        final Function0 onUseLikeTv = this.$onUseLikeTv;
        final Function1 onRefresh = this.$onRefresh;
        final Function0 onSelect = this.$onSelect;
        final Function0 onBack = this.$onBack;
        // The Composer taken from the first argument goes just before the flags, matching the
        // sheet's trailing parameters.
        PlayerScreenKt.SubtitleSelectionSheet(tracks, summary, groups, returnFocus, subtitleFocus, allowRefresh, onUseLikeTv, onRefresh, onSelect, onBack, composer, changedFlags);

        return Unit.INSTANCE;
    }
}
