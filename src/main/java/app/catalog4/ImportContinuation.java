/*
 * Holds the state of a suspended CatalogRepository2.loadCatalog call, including a cached and a
 * loaded CatalogLoadResult. Resuming stores the incoming result, sets the sign bit of state and
 * re-enters loadCatalog with this object.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;

public final class ImportContinuation extends ContinuationImpl {
    public Context context;
    public int state;
    public CatalogLoadResult cached;
    public Object result;
    public final CatalogRepository2 repository;
    public CatalogLoadResult loaded;
    public String connectionKey;

    public ImportContinuation(CatalogRepository2 catalogRepository2, ContinuationImpl continuation) {
        super(continuation);
        this.repository = catalogRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadCatalog(null, null, null, this);
    }
}
