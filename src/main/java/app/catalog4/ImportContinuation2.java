/*
 * Resuming goes through invokeSuspend, which records the value the suspension produced in result,
 * sets the top bit of state and calls importXmltv again with null arguments, false and this
 * object. The fields carry the configuration, channels, payload map and timing values across each
 * suspension.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Continuation state for EpgPruner.importXmltv, including retry counters, the held mutex and the caught
 * error.
 */
public final class ImportContinuation2 extends ContinuationImpl {
    public ProviderConfig config;
    public boolean force;
    public int retries;
    public int attempt;
    public long startedAt;
    public Throwable error;
    public String message;
    public int stage;
    public List channels;
    public Context context;
    public long elapsed;
    public boolean completed;
    public String cacheKey;
    public Map payloads;
    public Mutex mutex;
    public int state;
    public Object result;
    public final EpgPruner pruner;

    public ImportContinuation2(EpgPruner epgPruner, ContinuationImpl continuation) {
        super(continuation);
        this.pruner = epgPruner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only bit 31, so the lower bits of the label stay intact.
        this.state |= Integer.MIN_VALUE;
        return this.pruner.importXmltv(null, null, null, null, null, false, this);
    }
}
