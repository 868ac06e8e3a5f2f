/*
 * Compose recomposition callback that calls NavBarKt.showNavBar again with the seven values it
 * captured.
 */
package app.nav;

public final class NavHostContent implements kotlin.jvm.functions.Function2 {
    public final Screen first;
    public final kotlin.jvm.functions.Function1 second;
    public final boolean third;
    public final boolean fourth;
    public final kotlin.jvm.functions.Function1 fifth;
    public final kotlin.jvm.functions.Function0 sixth;
    public final androidx.compose.ui.Modifier seventh;

    /**
     * The trailing int is not stored; invoke passes a fixed flag value in its place.
     */
    public NavHostContent(Screen screen, kotlin.jvm.functions.Function1 navController, boolean showBar, boolean retainOnThirdTab, kotlin.jvm.functions.Function1 onBack, kotlin.jvm.functions.Function0 onSettings, androidx.compose.ui.Modifier modifier, int i) {
        this.first = screen;
        this.second = navController;
        this.third = showBar;
        this.fourth = retainOnThirdTab;
        this.fifth = onBack;
        this.sixth = onSettings;
        this.seventh = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is ignored; 1572864 with its low bit set goes through
        // updateChangedFlags, and the seven arguments keep their constructor order.
        NavBarKt.showNavBar(this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, $composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572864 | 1));
        return kotlin.Unit.INSTANCE;
    }
}
