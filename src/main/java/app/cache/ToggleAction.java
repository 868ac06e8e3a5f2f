/*
 * Keeps a key, a p9.a callback, a b1.s_2 value, a p9.c_2 value, an enabled flag and a w0.o_2
 * value, and passes them to VodComponents.ToggleRow in that order on every invoke.
 */
package app.cache;

/**
 * Recomposition callback that re-runs VodComponents.ToggleRow with the captured arguments.
 */
public final class ToggleAction implements p9.e_2 {
    public final String key;
    public final p9.a onChange;
    public final b1.s_2 store;
    public final p9.c_2 defaultValue;
    public final boolean enabled;
    public final w0.o_2 state;

    public ToggleAction(String key,
                      p9.a onChange,
                      b1.s_2 store,
                      p9.c_2 defaultValue,
                      boolean enabled,
                      w0.o_2 modifier,
                      int unused) {
        this.key = key;
        this.onChange = onChange;
        this.store = store;
        this.defaultValue = defaultValue;
        this.enabled = enabled;
        this.state = modifier;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // The mask comes from the constant 24961 rather than from any stored int, so every invoke
        // passes the same value whatever the constructor's last argument was.
        int changedMask = k0.d_2.e0(24961);
        VodComponents.ToggleRow(key, onChange, store, defaultValue, enabled, state,
                composer, changedMask);
        return b9.p_2.a;
    }
}
