/*
 * Captures the eleven arguments of a showSearchField call and replays that call with a composer
 * when invoked. The arguments are the text, its change callback, a label, a modifier, a flag, two
 * actions, an action callback, a focus requester, and the changed and defaults masks.
 */
package app.ui;

public final class FormAction implements p9.e_2 {
    public final p9.c_2 IllegalFormatWidthException;
    public final b1.s_2 focusRequester;
    public final String get;
    public final int invoke;
    public final p9.a onDefaultDispatcher;
    public final int defaults;
    public final p9.a threads;
    public final boolean threadsCount;
    public final String values;
    public final p9.c_2 onTextChange;
    public final w0.o_2 modifier;

    /**
     * The actions land in threads (first) and onDefaultDispatcher (second), and onAction lands in
     * IllegalFormatWidthException. invoke reads them back in that order, so reassigning a field
     * here hands showSearchField a different callback.
     */
    public FormAction(String text, p9.c_2 onTextChange, String label, w0.o_2 modifier, boolean flag, p9.a firstAction, p9.a secondAction, p9.c_2 onAction, b1.s_2 focusRequester, int changed, int defaults) {
        this.get = text;
        this.onTextChange = onTextChange;
        this.values = label;
        this.modifier = modifier;
        this.threadsCount = flag;
        this.threads = firstAction;
        this.onDefaultDispatcher = secondAction;
        this.IllegalFormatWidthException = onAction;
        this.focusRequester = focusRequester;
        this.invoke = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // invoke | 1 sets the low bit of the stored changed mask before e0, so 4 becomes 5;
        // defaults is passed as stored.
        UiComponentsKt.showSearchField(this.get, this.onTextChange, this.values, this.modifier, this.threadsCount, this.threads, this.onDefaultDispatcher, this.IllegalFormatWidthException, this.focusRequester, (k0.p_2) composer, k0.d_2.e0(this.invoke | 1), this.defaults);
        return b9.p_2.a;
    }
}
