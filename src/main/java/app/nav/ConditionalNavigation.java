package app.nav;

public final class ConditionalNavigation implements p9.a {
    public final boolean condition;
    public final boolean navigateWhenTrue;
    public final p9.c_2 onNavigate;
    public final Screen screen;

    public ConditionalNavigation(boolean condition, boolean navigateWhenTrue, p9.c_2 onNavigate, Screen screen) {
        this.condition = condition;
        this.navigateWhenTrue = navigateWhenTrue;
        this.onNavigate = onNavigate;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        // Navigates only when the condition holds and navigateWhenTrue is false.
        if (this.condition && !this.navigateWhenTrue) this.onNavigate.invoke(this.screen);
        return b9.p_2.a;
    }
}
