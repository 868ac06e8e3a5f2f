/*
 * Saves the label, last result and provider config of a suspended static
 * CatalogRepository.reconnectProvider call. invokeSuspend stores the result, sets the top bit of
 * state and calls reconnectProvider again with itself.
 */
package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public ProviderConfig provider;
    public Object result;
    public int state;

    public SyncContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
        return CatalogRepository.reconnectProvider(this);
    }
}
