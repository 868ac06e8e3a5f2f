/*
 * Shared single instance of a FocusRegistry subclass with no members of its own.
 */
package app.nav;

public final class SimpleHeaderState extends FocusRegistry {
    public static final SimpleHeaderState instance = new SimpleHeaderState();
}
