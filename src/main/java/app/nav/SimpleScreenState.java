package app.nav;

/**
 * Shared singleton instance.
 */
public final class SimpleScreenState extends FocusRequestState {
    public static final SimpleScreenState instance = new SimpleScreenState();

    /** The item whose card has focus on the screen this state serves (the favorites grid); null before one has. */
    public String focusedItemId;

    public void onItemFocused(String itemId) {
        this.focusedItemId = itemId;
    }
}
