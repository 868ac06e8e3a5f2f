/*
 * Zero-argument callback that navigates to one fixed screen under a single flag combination.
 */
package app.nav;

public final class ConditionalNavigation implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final boolean condition;
    public final boolean navigateWhenTrue;
    public final kotlin.jvm.functions.Function1 onNavigate;
    public final Screen screen;

    public ConditionalNavigation(boolean condition, boolean navigateWhenTrue, kotlin.jvm.functions.Function1 onNavigate, Screen screen) {
        this.condition = condition;
        this.navigateWhenTrue = navigateWhenTrue;
        this.onNavigate = onNavigate;
        this.screen = screen;
    }

    @Override
    public final kotlin.Unit invoke() {
        // Navigation fires only for condition true with navigateWhenTrue false; for example (true,
        // true) and (false, either value) do nothing.
        if (this.condition && !this.navigateWhenTrue) this.onNavigate.invoke(this.screen);
        return kotlin.Unit.INSTANCE;
    }
}
