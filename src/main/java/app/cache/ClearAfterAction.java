package app.cache;

import app.nav.HeaderState;

/**
 * Runs the wrapped action, then clears the title of the header state; both modes do the same.
 */
public final class ClearAfterAction implements p9.a {
    public final int mode;
    public final p9.a action;
    public final HeaderState state;

    public ClearAfterAction(p9.a action, HeaderState state, int mode) {
        this.mode = mode;
        this.action = action;
        this.state = state;
    }

    /**
     * The wrapped action runs first; if it throws, the title is not cleared.
     */
    public Object invoke() {
        switch (mode) {
            case 0:
                action.invoke();
                state.setTitle(null);
                break;
            default:
                action.invoke();
                state.setTitle(null);
                break;
        }
        return b9.p_2.a;
    }
}
