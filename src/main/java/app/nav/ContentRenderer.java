/*
 * Compose recomposition callback that calls PrimaryContentFocus.FocusHandler again with the three
 * values it captured.
 */
package app.nav;

public final class ContentRenderer implements kotlin.jvm.functions.Function2 {
    public final boolean first;
    public final kotlin.jvm.functions.Function0 second;
    public final kotlin.jvm.functions.Function0 third;
    public final int fourth;

    public ContentRenderer(boolean first, kotlin.jvm.functions.Function0 second, kotlin.jvm.functions.Function0 third, int i) { this.first = first; this.second = second; this.third = third; this.fourth = i; }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is ignored; the stored flags get their low bit set and pass through
        // updateChangedFlags, so for example 6 becomes 7 before that call.
        PrimaryContentFocus.FocusHandler(this.first, this.second, this.third, $composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.fourth | 1));
        return kotlin.Unit.INSTANCE;
    }
}
