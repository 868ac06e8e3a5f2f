/*
 * Stores two strings, a flag, a modifier, a size and a changed mask, and replays ChannelLogo with
 * them when invoked with a Compose Composer, returning Unit.
 */
package app.ui;

public final class TextFieldAction implements kotlin.jvm.functions.Function2 {
    public final int getDefaultImpl;
    public final String invoke;
    public final boolean read;
    public final androidx.compose.ui.Modifier threads;
    public final String updateThreadAffinity;
    public final float size;

    public TextFieldAction(String first, String second, boolean flag, androidx.compose.ui.Modifier modifier, float size, int changed) {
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
        // invoke holds the first string and updateThreadAffinity the second. The changed mask in
        // getDefaultImpl gets its low bit set before updateChangedFlags, so 0 becomes 1.
        ChannelLogoKt.ChannelLogo(this.invoke, this.updateThreadAffinity, this.read, this.threads, this.size, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.getDefaultImpl | 1));
        return kotlin.Unit.INSTANCE;
    }
}
