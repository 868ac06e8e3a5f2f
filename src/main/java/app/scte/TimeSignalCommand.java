/*
 * SCTE-35 time signal command holding a PTS time and a playback position, which are written to a
 * Parcel as two longs in field order. The static parser builds a 33-bit time from the data it is
 * given.
 */
package app.scte;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSignalCommand extends b_2 {
    public static final Parcelable.Creator<TimeSignalCommand> CREATOR = new j3.g_2(9);
    public final long ptsTime;
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    // Reads a 33-bit time value when bit 0x80 of the first byte is set, adds the offset and masks to 33 bits.
    public static long parseSpliceTime(long offset, y3.o_2 data) {
        long flags = data.t();
        if ((0x80L & flags) != 0) {
            // The low bit of flags becomes bit 32 above the value from v(), the offset is added,
            // and the mask wraps the sum into 33 bits. For example, a combined value of 8589934591
            // plus offset 1 gives 0.
            return 8589934591L & ((((flags & 1) << 32) | data.v()) + offset);
        }
        return -9223372036854775807L;
    }

    @Override
    public final String toString() {
        return "SCTE-35 TimeSignalCommand { ptsTime=" + this.ptsTime + ", playbackPositionUs= " + this.playbackPositionUs + " }";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.ptsTime);
        parcel.writeLong(this.playbackPositionUs);
    }
}
