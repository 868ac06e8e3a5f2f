package app.nav;

public final class SimpleHeaderState extends BaseScreenState {
    /**
     * Shared singleton instance.
     */
    public static final SimpleHeaderState instance = new SimpleHeaderState();
}
