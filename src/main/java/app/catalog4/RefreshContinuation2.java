/*
 * Keeps the state of a suspended EpgPruner.importEpg call: provider, load mode, sync metadata, the
 * source id list with its index, channel list, value map, mutex, cutoff and counters. Resuming
 * stores the incoming value in result, sets the top bit of state and calls importEpg again with
 * this object as continuation.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class RefreshContinuation2 extends ContinuationImpl {
    public ProviderConfig provider;
    public int attempt;
    public EpgLoadMode loadMode;
    public boolean forced;
    public int stage;
    public Object result;
    public Long cutoff;
    public long startedAt;
    public EpgSyncMetadata metadata;
    public List sourceIds;
    public int index;
    public Mutex mutex;
    public List channels;
    public String cacheKey;
    public int total;
    public Map values;
    public Context context;
    public int count;
    public int state;
    public final EpgPruner pruner;

    public RefreshContinuation2(EpgPruner epgPruner, ContinuationImpl continuation) {
        super(continuation);
        this.pruner = epgPruner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.pruner.importEpg(null, null, null, null, null, null, false, this);
    }

}
