/*
 * Base class that owns a CloseableRegistry of resources that are released together when b is
 * called. a stores one closeable under a fixed tag, replacing and closing any earlier one, or
 * closes it at once if b has already run. b closes everything registered, then calls the
 * overridable hook c, which is empty here.
 */
package androidx.lifecycle;

import java.util.Collection;

import cleanup.CloseableRegistry;

public abstract class p0_2 {

    public final CloseableRegistry a = new CloseableRegistry();

    public final void a(h0 closeable) {
        CloseableRegistry impl = this.a;
        if (impl != null) {
            if (impl.cleared) {
                CloseableRegistry.closeSafely(closeable);
            } else {
                AutoCloseable oldCloseable;
                synchronized (impl.lock) {
                    oldCloseable = (AutoCloseable) impl.keyedCloseables.put("androidx.lifecycle.savedstate.vm.tag", closeable);
                }
                // The displaced entry is closed only after the lock is released.
                CloseableRegistry.closeSafely(oldCloseable);
            }
        }
    }

    public final void b() {
        CloseableRegistry impl = this.a;
        // The cleared flag makes repeat calls skip the closing step, but c still runs on every
        // call.
        if (impl != null && !impl.cleared) {
            impl.cleared = true;
            synchronized (impl.lock) {
                for (AutoCloseable closeable : (Collection<AutoCloseable>) impl.keyedCloseables.values()) {
                    CloseableRegistry.closeSafely(closeable);
                }
                for (Object closeable : impl.closeables) {
                    CloseableRegistry.closeSafely((AutoCloseable) closeable);
                }
                impl.closeables.clear();
            }
        }
        this.c();
    }

    public void c() {
    }
}
