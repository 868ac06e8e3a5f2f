package app.catalog4;

import java.util.List;

/**
 * Continuation state for CatalogRepository2.loadWithRetry; the fields hold locals across
 * suspension points.
 */
public final class SyncContinuation2 extends h9.c_2 {
    public ProviderConfig provider;
    public p9.f_2 action3;
    public boolean forceRefresh;
    public p9.g_2 action4;
    public long startedAt;
    public int state;
    public Object result;
    public final CatalogRepository2 repository;
    public p9.e_2 suspendFn;
    public List firstList;
    public List secondList;
    public long deadline;
    public int stage;
    public boolean skipCache;
    public long lastSavedAt;

    public SyncContinuation2(CatalogRepository2 catalogRepository2, h9.c_2 continuation) {
        super(continuation);
        this.repository = catalogRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The null and false arguments are placeholders; the resumed call reads its real state
        // from this continuation.
        return this.repository.loadWithRetry(null, false, false, null, null, null, null, null, this);
    }
}
