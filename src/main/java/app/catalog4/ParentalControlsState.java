package app.catalog4;


/**
 * Parental control flags; the constructor takes unlocked before hasPin, unlike the field order.
 */
public final class ParentalControlsState {
    public final boolean enabled;
    public final boolean hasPin;
    public final boolean unlocked;

    public ParentalControlsState(boolean enabled, boolean unlocked, boolean hasPin) {
        this.enabled = enabled;
        this.unlocked = unlocked;
        this.hasPin = hasPin;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParentalControlsState)) {
            return false;
        }
        ParentalControlsState parentalControlsState = (ParentalControlsState) obj;
        if (this.enabled != parentalControlsState.enabled || this.unlocked != parentalControlsState.unlocked || this.hasPin != parentalControlsState.hasPin) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Hash chains enabled, unlocked and hasPin with factor 31, matching the fields compared in
        // equals.
        return Boolean.hashCode(this.hasPin) + (Boolean.hashCode(this.unlocked) + Boolean.hashCode(this.enabled) * 31) * 31;
    }

    public final String toString() {
        return "ParentalControlsState(enabled=" + this.enabled + ", unlocked=" + this.unlocked + ", hasPin=" + this.hasPin + ")";
    }
}
