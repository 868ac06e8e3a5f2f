/*
 * Immutable value holding a list of entries with a window start time and a length in hours, and
 * giving equality, hashing and a text form over all three.
 */
package app.catalog4;

import java.util.List;

public final class EpgWindowData {
    public final List entries;
    public final int windowDurationHours;
    public final long windowStartTime;

    public EpgWindowData(List entries, long windowStartTime, int windowDurationHours) {
        this.entries = entries;
        this.windowStartTime = windowStartTime;
        this.windowDurationHours = windowDurationHours;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof EpgWindowData) {
            EpgWindowData epgWindowData = (EpgWindowData) obj;
            if (this.entries.equals(epgWindowData.entries) && this.windowStartTime == epgWindowData.windowStartTime && this.windowDurationHours == epgWindowData.windowDurationHours) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Folds entries, start and hours with factor 31; entries hashing to 1, start 0 and 24
        // hours give (1*31+0)*31+24 = 985. entries must be non-null here and in equals.
        return Integer.hashCode(this.windowDurationHours) + (Long.hashCode(this.windowStartTime) + this.entries.hashCode() * 31) * 31;
    }

    public final String toString() {
        return "EpgWindowData(entries=" + this.entries + ", windowStartTime=" + this.windowStartTime + ", windowDurationHours=" + this.windowDurationHours + ")";
    }
}
