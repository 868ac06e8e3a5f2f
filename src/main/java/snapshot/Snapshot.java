/*
 * Base for snapshots, holding the id, the invalid id set, a disposed flag and writeCount.
 * writeCount stores the handle of the id pinned in SnapshotGlobals.pinnedIds, or -1 when none. The
 * constructor pins an id under SnapshotGlobals.lock. dispose later clears the id from
 * SnapshotGlobals.openSnapshots and releases that pin in the same locked step. Subclasses supply
 * the reference counting, observers, write handling and apply.
 */
package snapshot;

public abstract class Snapshot {
    public SnapshotIdSet invalid;

    public boolean disposed;

    public int id;

    public int writeCount;

    public int getId() {
        return id;
    }

    public void setId(int newValue) {
        id = newValue;
    }

    public SnapshotIdSet getInvalid() {
        return invalid;
    }

    public void setInvalid(SnapshotIdSet value) {
        invalid = value;
    }

    public int getWriteCount() {
        return 0;
    }

    public void setWriteCount(int value) {
        throw new IllegalStateException("Updating write count is not supported for this snapshot");
    }

    public void updateGlobal() {
        SnapshotGlobals.openSnapshots = SnapshotGlobals.openSnapshots.clear(getId());
    }

    public abstract void incrementRefs();

    public abstract void decrementRefs();

    public abstract p9.c_2 getReadObserver();

    public abstract boolean isReadOnly();

    public abstract void onEnter();

    public abstract p9.c_2 getWriteObserver();

    public abstract void recordWrite(StateRecord state);

    public abstract void apply();

    public abstract Snapshot takeNestedSnapshot(p9.c_2 readObserver);

    public Snapshot(int id, SnapshotIdSet invalid) {
        this.invalid = invalid;
        this.id = id;
        int pinHandle;
        // Id 0 pins nothing and leaves the handle at -1.
        if (id != 0) {
            // pins the lowest id in the invalid set, or this snapshot's id when the set is empty
            SnapshotIdSet set = getInvalid();
            a6.y_2 threadSnapshot = SnapshotGlobals.threadSnapshot;
            // The lowest id is taken in this order: belowBound[0] when present; else the lowest
            // bit of lowerSet plus lowerBound; else the lowest bit of upperSet plus lowerBound
            // plus 64. Example: lowerBound 100, no belowBound and lowerSet 0b1000 give 100 + 3 =
            // 103. Only the local id changes, since this.id was set above.
            int lowerBound = set.lowerBound;
            int[] belowBound = set.belowBound;
            if (belowBound != null) {
                id = belowBound[0];
            } else {
                long lowerSet = set.lowerSet;
                if (lowerSet != 0L) {
                    id = Long.numberOfTrailingZeros(lowerSet) + lowerBound;
                } else {
                    long upperSet = set.upperSet;
                    if (upperSet != 0L) {
                        lowerBound += 64;
                        id = Long.numberOfTrailingZeros(upperSet) + lowerBound;
                    }
                }
            }
            synchronized (SnapshotGlobals.lock) {
                pinHandle = SnapshotGlobals.pinnedIds.insert(id);
            }
        } else {
            pinHandle = -1;
        }
        this.writeCount = pinHandle;
    }

    public final Snapshot makeCurrent() {
        a6.y_2 threadSnapshot = SnapshotGlobals.threadSnapshot;
        Snapshot previous = (Snapshot) threadSnapshot.u();
        threadSnapshot.U(this);
        return previous;
    }

    public static void setCurrent(Snapshot snapshot) {
        SnapshotGlobals.threadSnapshot.U(snapshot);
    }

    public final void dispose() {
        synchronized (SnapshotGlobals.lock) {
            updateGlobal();
            releaseId();
        }
    }

    public void releaseId() {
        // Setting -1 after releasing makes later calls do nothing, so the pin is released at most
        // once.
        if (writeCount >= 0) {
            SnapshotGlobals.releasePin(writeCount);
            writeCount = -1;
        }
    }
}
