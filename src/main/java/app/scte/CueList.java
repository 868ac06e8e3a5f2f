/*
 * Parcelable list of cue entries, held as an unmodifiable view. The Parcel constructor reads a
 * leading count and builds one h per entry from the parcel. writeToParcel writes that count first,
 * then each entry's fields in a fixed order, with a count-prefixed list of int and long pairs in
 * the middle.
 */
package app.scte;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CueList extends b_2 {
    public static final Parcelable.Creator<CueList> CREATOR = new j3.g_2(8);
    public final List cues;

    public CueList(Parcel parcel) {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException, and
        // zero yields an empty list.
        int readInt = parcel.readInt();
        ArrayList arrayList = new ArrayList(readInt);
        for (int i = 0; i < readInt; i++) {
            arrayList.add(new h(parcel));
        }
        this.cues = Collections.unmodifiableList(arrayList);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        List list = this.cues;
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            h entry = (h) list.get(i);
            parcel.writeLong(entry.a);
            // Booleans go out as single bytes, 1 for true and 0 for false.
            parcel.writeByte(entry.b ? (byte) 1 : (byte) 0);
            parcel.writeByte(entry.c ? (byte) 1 : (byte) 0);
            parcel.writeByte(entry.d ? (byte) 1 : (byte) 0);
            List list2 = entry.f;
            int size2 = list2.size();
            // The nested list sits between the flag bytes and the next long. For example, an entry
            // with two pairs writes a count of 2 and then two int-long pairs before that long.
            parcel.writeInt(size2);
            for (int k = 0; k < size2; k++) {
                g_2 item = (g_2) list2.get(k);
                parcel.writeInt(item.a);
                parcel.writeLong(item.b);
            }
            parcel.writeLong(entry.e);
            parcel.writeByte(entry.g ? (byte) 1 : (byte) 0);
            parcel.writeLong(entry.h);
            parcel.writeInt(entry.i);
            parcel.writeInt(entry.j);
            parcel.writeInt(entry.k);
        }
    }

    /**
     * Wraps the given list without copying, so later changes to that list show through the view.
     */
    public CueList(ArrayList arrayList) {
        this.cues = Collections.unmodifiableList(arrayList);
    }
}
