/*
 * Shared single HeaderState instance with no members of its own.
 */
package app.nav;

public final class NoHeaderState extends HeaderState {
    public static final NoHeaderState instance = new NoHeaderState();
}
