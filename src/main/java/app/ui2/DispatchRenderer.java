/*
 * Composable callback that renders the search screen. It forwards four stored functions and a
 * modifier to SearchScreensKt.SearchScreen, then returns Unit.
 */
package app.ui2;

import app.model.Channel;
import app.model.Program;
import app.search.SearchScreensKt;

public final class DispatchRenderer implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * These are typed Object, but the branch casts them to Function1, as it does third and fourth.
     * Any other type fails only when invoke runs.
     */
    public final Object first, second;
    public final kotlin.Function third, fourth;
    public final androidx.compose.ui.Modifier modifier;
    /**
     * Kind 0 shows the program detail sheet; any other kind shows the search screen. changed is
     * not stored.
     * Kind 0 is kept out of the build in DispatchRendererTakenOutCases (its sheet is defined nowhere).
     */
    public DispatchRenderer(Object first, Object second, kotlin.Function third, kotlin.Function fourth, androidx.compose.ui.Modifier modifier, int changed, int kind) { this.kind=kind; this.first=first; this.second=second; this.third=third; this.fourth=fourth; this.modifier=modifier; }
    @Override public Object invoke(Object c0, Object c1) {
        switch (kind) {
            default: {
                kotlin.jvm.functions.Function1 first = (kotlin.jvm.functions.Function1) this.first;
                kotlin.jvm.functions.Function1 second = (kotlin.jvm.functions.Function1) this.second;
                kotlin.jvm.functions.Function1 third = (kotlin.jvm.functions.Function1) this.third;
                // The fourth function goes into the position where SearchScreen takes
                // contentHeight.
                kotlin.jvm.functions.Function1 contentHeight = (kotlin.jvm.functions.Function1) this.fourth;
                androidx.compose.runtime.Composer it = (androidx.compose.runtime.Composer) c0;
                // The changed flags passed on are derived from the constant 1 through
                // updateChangedFlags, not from the incoming c1 argument.
                int transformed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                SearchScreensKt.SearchScreen(first, second, third, contentHeight, this.modifier, it, transformed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
