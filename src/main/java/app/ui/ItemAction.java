/*
 * Replays a showTitleRow call with the stored title, modifier, icon and click callback each time
 * it is invoked with a composer, returning b9.p_2.a.
 */
package app.ui;

public final class ItemAction implements p9.e_2 {
    public final p9.a updateThreadAffinity;
    public final j1.f_2 write;
    public final int writeEvent;
    public final int yield;
    public final String title;
    public final w0.o_2 IntrinsicSize;

    public ItemAction(String title, w0.o_2 modifier, j1.f_2 icon, p9.a onClick, int changed, int defaults) {
        this.title = title;
        this.IntrinsicSize = modifier;
        this.write = icon;
        this.updateThreadAffinity = onClick;
        this.writeEvent = changed;
        this.yield = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // writeEvent carries the changed mask and yield carries the defaults mask. Only writeEvent
        // has its low bit forced, so 2 becomes 3.
        UiComponentsKt.showTitleRow(this.title, this.IntrinsicSize, this.write, this.updateThreadAffinity, (k0.p_2) composer, k0.d_2.e0(this.writeEvent | 1), this.yield);
        return b9.p_2.a;
    }
}
