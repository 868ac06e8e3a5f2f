package app.catalog4;

import h9.c_2;

public final class LoadContinuation4 extends c_2 {
    public final CatalogRepository this$0;
    public int label;
    public Object result;

    public LoadContinuation4(CatalogRepository catalogRepository, c_2 continuationImpl) {
        super(continuationImpl);
        this.this$0 = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters persistNormalizedRows with this continuation; the null argument is not read on
        // resume.
        return this.this$0.persistNormalizedRows(null, this);
    }
}
