/*
 * Read-only snapshot whose count starts at one and rises by one for each nested snapshot built
 * from it. apply gives up this snapshot's own reference and releases its pinned id. The id stays
 * open until every nested snapshot has also been applied. Example: two nested snapshots raise the
 * count to 3. apply here drops it to 2, and applying both nested ones takes it to 0 and disposes.
 */
package snapshot;

/**
 * A read-only snapshot shared by its nested snapshots through a reference count;
 * it is disposed when the count drops to zero.
 */
public final class MutableSnapshot extends Snapshot {
    public final p9.c_2 readObserver;

    public int refCount;

    public MutableSnapshot(int id, SnapshotIdSet invalid, p9.c_2 readObserver) {
        super(id, invalid);
        this.readObserver = readObserver;
        this.refCount = 1;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public p9.c_2 getReadObserver() {
        return readObserver;
    }

    @Override
    public p9.c_2 getWriteObserver() {
        return null;
    }

    @Override
    public void onEnter() {
        // nothing to do
    }

    @Override
    public void recordWrite(StateRecord state) {
        a6.y_2 threadSnapshot = SnapshotGlobals.threadSnapshot;
        throw new IllegalStateException("Cannot modify a state object in a read-only snapshot");
    }

    @Override
    public void incrementRefs() {
        refCount++;
    }

    @Override
    public void decrementRefs() {
        if (--refCount == 0) {
            dispose();
        }
    }

    @Override
    public void apply() {
        // A second apply returns here, so the snapshot's own reference is given up only once.
        if (disposed) return;
        decrementRefs();
        disposed = true;
        synchronized (SnapshotGlobals.lock) {
            // If decrementRefs already disposed, releaseId has set writeCount to -1 and this block
            // is skipped. Otherwise the pin is released here, while the id may stay open for
            // nested snapshots.
            if (writeCount >= 0) {
                SnapshotGlobals.releasePin(writeCount);
                writeCount = -1;
            }
        }
    }

    /**
     * Creates a read-only snapshot nested in this one.
     */
    @Override
    public Snapshot takeNestedSnapshot(p9.c_2 readObserver) {
        // The nested snapshot shares this snapshot's id and invalid set, and its constructor adds
        // the reference on this one.
        SnapshotGlobals.validateOpen(this);
        return new ReadOnlySnapshot(id, invalid,
                SnapshotGlobals.mergeObservers(readObserver, this.readObserver, true), this);
    }
}
