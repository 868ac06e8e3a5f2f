/*
 * Replays one of two search-field composables with the same stored text, change callback, label,
 * focus requester, modifier and masks. Variant 0 calls UiComponentsKt.showSearchInput; any other
 * value calls SettingsScreenKt.showSearchField.
 */
package app.ui;

import app.settings.SettingsScreenKt;

public final class SelectorAction implements p9.e_2 {
    public final String UnsignedULong;
    public final String imageSource;
    public final p9.c_2 ProcessCrashedException;
    public final b1.s_2 currentTime;
    public final w0.o_2 IntrinsicSize;
    public final int variant;
    public final int invoke;
    public final int defaults;

    /**
     * invoke holds the changed mask and defaults holds the defaults mask; variant is the selector
     * read first in invoke.
     */
    public SelectorAction(String text, p9.c_2 onTextChange, String label, b1.s_2 focusRequester, w0.o_2 modifier, int changed, int defaults, int variant) {
        this.variant = variant;
        this.UnsignedULong = text;
        this.ProcessCrashedException = onTextChange;
        this.imageSource = label;
        this.currentTime = focusRequester;
        this.IntrinsicSize = modifier;
        this.invoke = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both branches hand over identical values, with the flags computed as e0(invoke | 1), so
        // a stored 16 becomes 17. Only the target function differs, so a change to the arguments
        // must be made in both branches.
        switch (this.variant) {
            case 0:
                int changedFlags = this.invoke;
                ((Number) changed).intValue();
                UiComponentsKt.showSearchInput(this.UnsignedULong, ProcessCrashedException, this.imageSource, this.currentTime, this.IntrinsicSize, (k0.p_2) composer, k0.d_2.e0(changedFlags | 1), this.defaults);
                return b9.p_2.a;
            default:
                int flags = k0.d_2.e0(this.invoke | 1);
                ((Number) changed).intValue();
                SettingsScreenKt.showSearchField(this.UnsignedULong, ProcessCrashedException, this.imageSource, this.currentTime, this.IntrinsicSize, (k0.p_2) composer, flags, this.defaults);
                return b9.p_2.a;
        }
    }
}
