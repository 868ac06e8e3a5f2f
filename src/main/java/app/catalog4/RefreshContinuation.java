/*
 * Keeps the state of a suspended EpgPruner.syncCatalog call: provider config, context, mutex,
 * cache key, timing values, retry and attempt counters, and any caught error. invokeSuspend saves
 * the value it is resumed with, sets the top bit of state and calls syncCatalog again with null
 * arguments, false and this object.
 */
package app.catalog4;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import android.content.Context;

import java.util.List;

public final class RefreshContinuation extends ContinuationImpl {
    public Object payload;
    public Unit done;
    public List channels;
    public Mutex mutex;
    public String cacheKey;
    public boolean forced;
    public Throwable error;
    public Object result;
    public long startedAt;
    public long deadline;
    public long lastSavedAt;
    public Integer count;
    public Context context;
    public int stage;
    public int attempt;
    public int retries;
    public int index;
    public int state;
    public ProviderConfig provider;

    public RefreshContinuation(EpgPruner epgPruner, ContinuationImpl continuation) {
        super(continuation);
        this.pruner = epgPruner;
    }

    public final EpgPruner pruner;

    @Override
    public final Object invokeSuspend(Object instanceObj) {
        this.result = instanceObj;
        this.state |= Integer.MIN_VALUE;
        return this.pruner.syncCatalog(null, null, null, null, false, this);
    }

}
