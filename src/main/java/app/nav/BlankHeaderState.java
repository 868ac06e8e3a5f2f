/*
 * Shared single instance of HeaderState that adds no members of its own.
 */
package app.nav;

public final class BlankHeaderState extends HeaderState {
    public static final BlankHeaderState instance = new BlankHeaderState();
}
