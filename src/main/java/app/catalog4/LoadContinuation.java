/*
 * Saves the state of a suspended static CatalogRepository.applyCatalogRows call: the label, the
 * last result, the loaded CatalogLoadResult and its load time. Resuming calls that method again
 * with this object.
 */
package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    public CatalogLoadResult loaded;
    public long loadedAt;

    public LoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
        return CatalogRepository.applyCatalogRows(null, null, this);
    }
}
