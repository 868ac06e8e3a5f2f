/*
 * Continuation bound to one CatalogRepository instance: invokeSuspend stores the resume value,
 * flags label, and calls saveCatalogCache on that instance with itself.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation4 extends ContinuationImpl {
    public final CatalogRepository this$0;
    public int label;
    public Object result;

    public LoadContinuation4(CatalogRepository catalogRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR sets only the sign bit and leaves label's lower bits as they were.
        this.label |= Integer.MIN_VALUE;
        // Re-enters saveCatalogCache with this continuation; the placeholder arguments are not read on
        // resume.
        return this.this$0.saveCatalogCache(false, null, 0L, false, this);
    }
}
