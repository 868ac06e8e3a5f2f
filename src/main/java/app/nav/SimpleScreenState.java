package app.nav;

/**
 * Shared singleton instance.
 */
public final class SimpleScreenState extends FocusRequestState {
    public static final SimpleScreenState instance = new SimpleScreenState();
}
