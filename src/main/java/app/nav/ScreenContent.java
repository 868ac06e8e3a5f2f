/*
 * Compose recomposition callback that stores a navigation controller, three p9.c_2 callbacks,
 * three p9.a actions, three booleans, a b3 and a modifier, and then calls
 * PrimaryContentFocus.MainScreen with all of them.
 */
package app.nav;

import app.catalog4.b3;

public final class ScreenContent implements p9.e_2 {
    public final e6.f0_2 navController;
    public final p9.c_2 first;
    public final p9.c_2 second;
    public final p9.c_2 third;
    public final p9.a fourth;
    public final boolean fifth;
    public final boolean sixth;
    public final b3 seventh;
    public final boolean eighth;
    public final p9.a ninth;
    public final p9.a tenth;
    public final w0.o_2 modifier;

    /**
     * The trailing int is not stored.
     */
    public ScreenContent(e6.f0_2 navController, p9.c_2 first, p9.c_2 second, p9.c_2 third, p9.a fourth, boolean fifth,
            boolean sixth, b3 seventh, boolean eighth, p9.a ninth, p9.a tenth, w0.o_2 modifier, int i) {
        this.navController = navController;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        k0.p_2 $composer = (k0.p_2) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is ignored; the twelve captured values go in constructor order,
        // followed by k0.d_2.e0 applied to the fixed 805306369.
        PrimaryContentFocus.MainScreen(this.navController, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.modifier, $composer, k0.d_2.e0(805306369));
        return b9.p_2.a;
    }
}
