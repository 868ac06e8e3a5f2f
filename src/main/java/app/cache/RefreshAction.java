/*
 * Keeps a content item, a p9.a callback, a w0.o_2 value and an s0.a value, and on each invoke
 * passes them to VodComponents.ContentItemCard in that order.
 */
package app.cache;

import app.model.ContentItem;

/**
 * Recomposition callback that re-runs VodComponents.ContentItemCard with the captured arguments.
 */
public final class RefreshAction implements p9.e_2 {
    public final ContentItem repository;
    public final p9.a onDone;
    public final w0.o_2 state;
    public final s0.a cache;
    public final int flags;

    public RefreshAction(ContentItem repository,
                        p9.a onDone,
                        w0.o_2 state,
                        s0.a cache,
                        int flags) {
        this.repository = repository;
        this.onDone = onDone;
        this.state = state;
        this.cache = cache;
        this.flags = flags;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // flags is ORed with 1 first, so flags 8 yields 9 and flags 9 stays 9.
        int changedMask = k0.d_2.e0(flags | 1);
        VodComponents.ContentItemCard(repository, onDone, state, cache, composer, changedMask);
        return b9.p_2.a;
    }
}
