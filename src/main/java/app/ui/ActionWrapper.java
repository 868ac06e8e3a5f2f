/*
 * Wraps a zero-argument action so callers get a fixed kind of return value. The kind decides three
 * things: whether the action always runs, runs only while FlagChecks.isPrimaryFlagSet() is false,
 * or runs after the shared player is released. It also decides whether the caller gets
 * Boolean.TRUE, Unit or the action's own Boolean. Both fields are fixed at construction, and
 * invoke keeps no other state.
 */
package app.ui;

import app.nav.FlagChecks;
import app.playback.PlayerHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped action and returns true, Unit or the action's own
 * Boolean result depending on the kind.
 */
public final class ActionWrapper implements Function0<Object> {
    /**
     * Selects the branch in invoke; any value outside 0 to 16 falls to the default branch, which
     * behaves exactly like 16.
     */
    public final int kind;
    /**
     * Called at most once per invoke; its return value is ignored except for kind 16 and the
     * default branch.
     */
    public final Function0 action;

    public ActionWrapper(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 1: {
                // Kinds 1, 3, 5, 7, 13 and 15 skip the action while the primary flag is set but
                // still return Unit, so the caller cannot tell whether it ran.
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 3: {
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 5: {
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 7: {
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 8: {
                action.invoke();
                return Unit.INSTANCE;
            }
            case 9: {
                // The release call returns before the action starts, so the action always runs
                // after the player has been released.
                PlayerHolder.INSTANCE.release();
                action.invoke();
                return Unit.INSTANCE;
            }
            case 10: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 11: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 12: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 13: {
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 14: {
                action.invoke();
                return Boolean.TRUE;
            }
            case 15: {
                if (!FlagChecks.isPrimaryFlagSet()) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
            case 16: {
                // The action must return a Boolean: any other type fails here with
                // ClassCastException, and a null result fails with NullPointerException on the
                // next line.
                Boolean b = (Boolean) action.invoke();
                b.booleanValue();
                return b;
            }
            default: {
                Boolean b = (Boolean) action.invoke();
                b.booleanValue();
                return b;
            }
        }
    }
}
