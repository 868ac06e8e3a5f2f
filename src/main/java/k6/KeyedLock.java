/*
 * Gives every instance built with the same name the same ReentrantLock, taken from a static map
 * that is filled under the GUARD monitor. Each instance can also get its own n_2 built from the
 * name.
 */
package k6;

import app.catalog.e_2;

import app.catalog3.n_2;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class KeyedLock {

    public static final e_2 GUARD = new e_2(28);

    public static final LinkedHashMap LOCKS = new LinkedHashMap();
    public final ReentrantLock lock;
    public final n_2 fileLock;

    public KeyedLock(String name, boolean useFileLock) {
        ReentrantLock reentrantLock;
        // Lookup and insert run in one synchronized block, so two threads arriving with a new name
        // cannot create two locks for it.
        synchronized (GUARD) {
            LinkedHashMap linkedHashMap = LOCKS;
            Object obj = linkedHashMap.get(name);
            if (obj == null) {
                obj = new ReentrantLock();
                linkedHashMap.put(name, obj);
            }
            reentrantLock = (ReentrantLock) obj;
        }
        this.lock = reentrantLock;
        this.fileLock = useFileLock ? new n_2(name) : null;
    }
}
