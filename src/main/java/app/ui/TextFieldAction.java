package app.ui;

/**
 * Stores the arguments for ChannelLogoKt.ChannelLogo. The two strings are passed first, then flag,
 * modifier and size.
 */
public final class TextFieldAction implements p9.e_2 {
    public final int getDefaultImpl;
    public final String invoke;
    public final boolean read;
    public final w0.o_2 threads;
    public final String updateThreadAffinity;
    public final float size;

    public TextFieldAction(String first, String second, boolean flag, w0.o_2 modifier, float size, int changed) {
        this.read = flag;
        this.threads = modifier;
        this.size = size;
        this.invoke = first;
        this.updateThreadAffinity = second;
        this.getDefaultImpl = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The changed value stored at construction, with bit 0 set, is what gets passed; the
        // changed argument here is ignored.
        ChannelLogoKt.ChannelLogo(this.invoke, this.updateThreadAffinity, this.read, this.threads, this.size, (k0.p_2) composer, k0.d_2.e0(this.getDefaultImpl | 1));
        return b9.p_2.a;
    }
}
