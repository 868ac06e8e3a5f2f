package app.cache;

import app.nav.HeaderState;

/**
 * Runs the wrapped action, then clears the title of the header state; both modes do the same.
 */
public final class ClearAfterAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final kotlin.jvm.functions.Function0 action;
    public final HeaderState state;

    public ClearAfterAction(kotlin.jvm.functions.Function0 action, HeaderState state, int mode) {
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
        return kotlin.Unit.INSTANCE;
    }
}
