/*
 * Composable content lambda that fills the available size, applies padding from Dimens, and
 * centers a BoxWithConstraints. The body of the box is a remembered PlayerContent built from the
 * stored channel, program, date format, callbacks and focus target. The lambda does no work when
 * Compose reports its inputs unchanged and skipping is allowed.
 */
package app.ui2;

import android.content.Context;

import java.text.SimpleDateFormat;

import app.theme.Dimens;
import androidx.compose.foundation.layout.BoxWithConstraintsKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import app.playback.PlaybackComposablesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.model.Channel;
import app.model.Program;

public final class ContentRenderer implements kotlin.jvm.functions.Function2 {
    public final Channel item;
    public final String title;
    public final Context context;
    public final Program track;
    public final SimpleDateFormat format;
    public final boolean enabled;
    public final Function0 onClick;
    public final FocusRequester selected;
    public final Function0 onDismiss;
    /**
     * The parameter names differ from the fields: subtitle is kept as title, onHeaderClick as
     * onClick, onPlayAction (a FocusRequester) as selected and onInfoAction as onDismiss.
     * PlayerContent receives them in that order.
     */
    public ContentRenderer(Channel item, String subtitle, Context context, Program track, SimpleDateFormat format, boolean enabled, Function0 onHeaderClick, FocusRequester onPlayAction, Function0 onInfoAction) { this.item=item; this.title=subtitle; this.context=context; this.track=track; this.format=format; this.enabled=enabled; this.onClick=onHeaderClick; this.selected=onPlayAction; this.onDismiss=onInfoAction; }
    @Override public Object invoke(Object composer, Object i) {
        Composer composer2 = (Composer) composer;
        // A value of 2 in the low two bits of the changed mask means no argument changed. If the
        // composer can also skip, the whole group is skipped and nothing is redrawn.
        if ((((Integer) i).intValue() & 3) == 2 && composer2.getSkipping()) { composer2.skipToGroupEnd(); return Unit.INSTANCE; }
        else {
            // The content lambda is remembered under a fixed key, so recompositions reuse it
            // instead of allocating a new one.
            BoxWithConstraintsKt.BoxWithConstraints(PlaybackComposablesKt.padded(SizeKt.fillMaxSize(Modifier.Companion, 1.0f), Dimens.getHorizontal(), Dimens.getVertical()),
            Alignment.Companion.getCenter(), false, (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(1656319689, true, new PlayerContent(item, title, context, track, format, enabled, onClick, selected, onDismiss), composer2, 54), composer2, 3126, 4);
            return Unit.INSTANCE;
        }
    }
}
