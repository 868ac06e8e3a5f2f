/*
 * Relays Android trim and low-memory callbacks to an image loader held only through a weak
 * reference, passing the level to both parts of its k7.d_2 pair. Once that loader has been
 * collected, any callback calls release, which unregisters from the stored context, shuts the
 * engine down and clears the reference. Every method is synchronized on the instance, so engine
 * creation, release and trims never interleave.
 */
package app.imageloader.internal;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;

/** Forwards memory trim callbacks to [b7.k_2]s. */
public final class MemoryTrimCallbacks implements ComponentCallbacks2 {
    public l7.e_2 engine;
    public Context context;
    public final WeakReference loaderRef;
    public boolean trimEnabled;
    public boolean released;

    public MemoryTrimCallbacks(b7.k_2 imageLoader) {
        this.loaderRef = new WeakReference(imageLoader);
        this.trimEnabled = true;
    }

    /**
     * Builds the engine at most once per instance, and later calls return early; loader.d.b picks
     * which kind is built.
     */
    public final synchronized void ensureEngine() {
        b7.k_2 loader = (b7.k_2) this.loaderRef.get();
        if (loader == null) { release(); return; }
        if (this.engine != null) return;
        l7.e_2 created;
        if (loader.d.b) {
            created = c9.d0_2.b(loader.a_2, this);
        } else {
            created = new l6.b_2(2);
        }
        this.engine = created;
        this.trimEnabled = created.f();
    }

    /**
     * The released flag turns repeat calls into no-ops, so callbacks that arrive after the
     * reference is cleared stop here.
     */
    public final synchronized void release() {
        if (this.released) return;
        this.released = true;
        Context ctx = this.context;
        if (ctx != null) {
            ctx.unregisterComponentCallbacks(this);
        }
        l7.e_2 current = this.engine;
        if (current != null) {
            current.shutdown();
        }
        this.loaderRef.clear();
    }

    @Override
    public final synchronized void onConfigurationChanged(Configuration newConfig) {
        b7.k_2 loader = (b7.k_2) this.loaderRef.get();
        if (loader == null) { release(); return; }
    }

    @Override
    public final synchronized void onLowMemory() {
        // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE, the strongest trim level.
        onTrimMemory(80);
    }

    @Override
    public final synchronized void onTrimMemory(int level) {
        b7.k_2 loader = (b7.k_2) this.loaderRef.get();

        if (loader != null) {
            k7.d_2 pair = (k7.d_2) loader.c.getValue();
            if (pair != null) {
                pair.a.b(level);
                pair.b.b(level);
            }
        } else {
            release();
        }
    }
}
