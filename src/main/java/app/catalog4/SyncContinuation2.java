/*
 * Saves the state of a suspended CatalogRepository2.loadWithRetry call: the provider, a Function2,
 * Function3 and Function4, two lists, the refresh and cache flags, and timing values such as
 * start, deadline and last save. Resuming stores the incoming value, sets bit 31 of state and
 * re-enters loadWithRetry with this object.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import java.util.List;

public final class SyncContinuation2 extends ContinuationImpl {
    public ProviderConfig provider;
    public Function3 action3;
    public boolean forceRefresh;
    public Function4 action4;
    public long startedAt;
    public int state;
    public Object result;
    public final CatalogRepository2 repository;
    public Function2 suspendFn;
    public List firstList;
    public List secondList;
    public long deadline;
    public int stage;
    public boolean skipCache;
    public long lastSavedAt;

    public SyncContinuation2(CatalogRepository2 catalogRepository2, ContinuationImpl continuation) {
        super(continuation);
        this.repository = catalogRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.loadWithRetry(null, false, false, null, null, null, null, null, this);
    }
}
