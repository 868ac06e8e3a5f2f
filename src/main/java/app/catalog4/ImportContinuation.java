package app.catalog4;

import android.content.Context;

/**
 * Continuation state for CatalogRepository2.loadCatalog, keeping the cached and loaded results
 * across suspension.
 */
public final class ImportContinuation extends h9.c_2 {
    public Context context;
    public int state;
    public CatalogResult cached;
    public Object result;
    public final CatalogRepository2 repository;
    public CatalogResult loaded;
    public String connectionKey;

    public ImportContinuation(CatalogRepository2 catalogRepository2, h9.c_2 continuation) {
        super(continuation);
        this.repository = catalogRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Nulls are placeholders; state comes from this continuation.
        return this.repository.loadCatalog(null, null, null, this);
    }
}
