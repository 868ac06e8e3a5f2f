/*
 * Shares its parent's id and invalid set. Its read observer merges the given one with its own, and
 * any write is rejected with IllegalStateException.
 */
package snapshot;

/**
 * Read-only snapshot nested in another one; it holds a reference to its parent until it is applied.
 */
public final class ReadOnlySnapshot extends Snapshot {
    public final p9.c_2 readObserver;

    public final Snapshot previous;

    public ReadOnlySnapshot(int id, SnapshotIdSet invalid, p9.c_2 readObserver, Snapshot previous) {
        super(id, invalid);
        this.readObserver = readObserver;
        this.previous = previous;
        // The parent's count rises here once per child, matched by the single decrementRefs in
        // apply.
        previous.incrementRefs();
    }

    @Override
    public p9.c_2 getReadObserver() {
        return readObserver;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public void onEnter() {
        // do nothing
    }

    @Override
    public p9.c_2 getWriteObserver() {
        return null;
    }

    @Override
    public void incrementRefs() {
        // not supported here; always throws
        GlobalSnapshot.unsupported();
        throw null;
    }

    @Override
    public void decrementRefs() {
        // not supported here; always throws
        GlobalSnapshot.unsupported();
        throw null;
    }

    @Override
    public Snapshot takeNestedSnapshot(p9.c_2 readObserver) {
        // Nesting from a nested snapshot attaches the new one to the same parent rather than to
        // this one. Chains therefore stay one level deep, and each nested snapshot holds its own
        // reference on that parent.
        return new ReadOnlySnapshot(
                id,
                invalid,
                SnapshotGlobals.mergeObservers(readObserver, this.readObserver, true),
                previous
        );
    }

    @Override
    public void recordWrite(StateRecord state) {
        a6.y_2 threadSnapshot = SnapshotGlobals.threadSnapshot;
        throw new IllegalStateException("Cannot modify a state object in a read-only snapshot");
    }

    @Override
    public void apply() {
        if (disposed) return;
        Snapshot previous = this.previous;
        // When the ids match, clearing that id is left to the parent's dispose; this snapshot
        // disposes itself only when its id differs.
        if (id != previous.getId()) {
            dispose();
        }
        previous.decrementRefs();
        disposed = true;
        synchronized (SnapshotGlobals.lock) {
            // Skipped when dispose above has already run releaseId and set writeCount to -1.
            if (writeCount >= 0) {
                SnapshotGlobals.releasePin(writeCount);
                writeCount = -1;
            }
        }
    }
}
