/*
 * Immutable value made of a position, a duration and a timestamp, with equality, hashing and text
 * form all built over the three fields.
 */
package app.catalog4;

public final class ResumePosition {
    public final long positionMs;
    public final long durationMs;
    public final long timestamp;

    public ResumePosition(long positionMs, long durationMs, long timestamp) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResumePosition)) {
            return false;
        }
        ResumePosition resumePosition = (ResumePosition) obj;
        return this.positionMs == resumePosition.positionMs && this.durationMs == resumePosition.durationMs && this.timestamp == resumePosition.timestamp;
    }

    @Override
    public final int hashCode() {
        // Combines the fields' Long hashes as (position * 31 + duration) * 31 + timestamp. For
        // example, 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026. This stays consistent with equals
        // because both use all three fields.
        return Long.hashCode(this.timestamp) + (Long.hashCode(this.positionMs) * 31 + Long.hashCode(this.durationMs)) * 31;
    }

    @Override
    public final String toString() {
        long position = this.positionMs;
        long duration = this.durationMs;
        long time = this.timestamp;
        StringBuilder sb = new StringBuilder("ResumePosition(positionMs=");
        sb.append(position);
        sb.append(", durationMs=");
        sb.append(duration);
        sb.append(", timestamp=");
        sb.append(time);
        sb.append(")");
        return sb.toString();
    }
}
