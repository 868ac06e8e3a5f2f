package app.nav;

/**
 * Composable wrapper that renders FocusHandler with its captured arguments.
 */
public final class ContentRenderer implements p9.e_2 {
    public final boolean first;
    public final p9.a second;
    public final p9.a third;
    public final int fourth;

    public ContentRenderer(boolean first, p9.a second, p9.a third, int i) { this.first = first; this.second = second; this.third = third; this.fourth = i; }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        k0.p_2 $composer = (k0.p_2) obj;
        ((Integer) obj2).intValue();
        // The low bit is set on the passed value before forwarding.
        PrimaryContentFocus.FocusHandler(this.first, this.second, this.third, $composer, k0.d_2.e0(this.fourth | 1));
        return b9.p_2.a;
    }
}
