/*
 * Shared single instance of FocusRequestState that adds no members.
 */
package app.nav;

public final class ActionOnlyState extends FocusRequestState {
    public static final ActionOnlyState instance = new ActionOnlyState();
}
