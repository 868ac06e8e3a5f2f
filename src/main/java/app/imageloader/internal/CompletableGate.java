package app.imageloader.internal;

/** A flag that can be set once; setting it wakes threads waiting on this object. */
public final class CompletableGate implements CachePolicy {
    public boolean completed;

    public CompletableGate(boolean completed) {
        this.completed = completed;
    }

    @Override
    public boolean allowsReads() { return this.completed; }
    @Override
    public boolean allowsWrites(coil.size.Size request) { return this.completed; }

    /** Returns true if this call transitioned the gate from incomplete to complete. */
    public synchronized boolean tryComplete() {
        // Only the first call flips the flag and wakes waiters; later calls return false without
        // notifying again.
        if (this.completed) return false;
        this.completed = true;
        this.notifyAll();
        return true;
    }

    public CompletableGate() {}
}
