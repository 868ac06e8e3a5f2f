/*
 * Holds a content type, two strings, two p9.c_2 callbacks, a w0.o_2 value and an int, and on each
 * invoke calls ContentBrowseKt.CategoryContentList with the first six in constructor order,
 * followed by the composer and the mask.
 */
package app.cache;

import app.model.ContentType;

/**
 * Recomposition callback that re-runs ContentBrowseKt.CategoryContentList with the captured arguments.
 */
public final class SearchIndexUpdater implements p9.e_2 {
    public final ContentType repository;
    public final String query;
    public final String sessionId;
    public final p9.c_2 onSuccess;
    public final p9.c_2 onError;
    public final w0.o_2 state;
    public final int flags;

    public SearchIndexUpdater(ContentType repository,
                             String query,
                             String sessionId,
                             p9.c_2 onSuccess,
                             p9.c_2 onError,
                             w0.o_2 modifier,
                             int intFlags) {
        this.repository = repository;
        this.query = query;
        // query comes before sessionId in both the constructor and the call, and both are Strings,
        // so swapping them would still compile.
        this.sessionId = sessionId;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.state = modifier;
        this.flags = intFlags;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // The stored flags are ORed with 1 before k0.d_2.e0; flags 0 gives 1 and flags 4 gives 5.
        int changedMask = k0.d_2.e0(flags | 1);
        ContentBrowseKt.CategoryContentList(repository, query, sessionId, onSuccess, onError, state, composer, changedMask);
        return b9.p_2.a;
    }
}
