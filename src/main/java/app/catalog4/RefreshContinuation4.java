package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation4 extends ContinuationImpl {
    public final CatalogRepository this$0;
    public int label;
    public boolean Z$0;
    public CatalogLoadResult L$0;
    public Object result;

    public RefreshContinuation4(CatalogRepository catalogRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this continuation as resumed, so refreshCatalog reuses it instead
        // of wrapping it again; the null arguments are then ignored.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshCatalog(false, null, null, this);
    }
}
