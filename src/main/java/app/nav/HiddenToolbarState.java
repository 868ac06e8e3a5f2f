/*
 * Shared single instance of ToolbarState that adds no members.
 */
package app.nav;

public final class HiddenToolbarState extends ToolbarState {
    public static final HiddenToolbarState instance = new HiddenToolbarState();
}
