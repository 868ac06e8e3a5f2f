package app.nav;

/**
 * Composable wrapper forwarding its captured arguments to showNavBar; the trailing constructor int
 * is not stored.
 */
public final class NavHostContent implements p9.e_2 {
    public final Screen first;
    public final p9.c_2 second;
    public final boolean third;
    public final boolean fourth;
    public final p9.c_2 fifth;
    public final p9.a sixth;
    public final w0.o_2 seventh;

    public NavHostContent(Screen screen, p9.c_2 navController, boolean showBar, boolean retainOnThirdTab, p9.c_2 onBack, p9.a onSettings, w0.o_2 modifier, int i) {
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
        k0.p_2 $composer = (k0.p_2) obj;
        ((Integer) obj2).intValue();
        // The forwarded value is fixed at 1572864 with the low bit set.
        NavBarKt.showNavBar(this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, $composer, k0.d_2.e0(1572864 | 1));
        return b9.p_2.a;
    }
}
