package app.nav;

/**
 * Shared singleton instance.
 */
public final class SimpleScreenState extends BaseScreenState {
    public static final SimpleScreenState instance = new SimpleScreenState();
}
