package app.catalog4;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Continuation state for EpgPruner.prune, including retry counters, the held mutex and the caught
 * error.
 */
public final class ImportContinuation2 extends h9.c_2 {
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
    public ha.a mutex;
    public int state;
    public Object result;
    public final EpgPruner pruner;

    public ImportContinuation2(EpgPruner epgPruner, h9.c_2 continuation) {
        super(continuation);
        this.pruner = epgPruner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Null and false arguments are placeholders; the resumed call uses the fields above.
        return this.pruner.prune(null, null, null, null, null, false, false, this);
    }
}
