/*
 * Continuation that keeps the locals of EpgPruner.pruneEpgWindow across suspension points: the
 * provider profile, key, store, list, map, window bounds and timing values. On resume it saves the
 * result, flags the resume, and calls pruneEpgWindow again with null and zero arguments, so the
 * resumed method must read its inputs from these fields.
 */
package app.catalog4;

import android.content.Context;
import com.trextv.iptv.data.catalog.CatalogDao;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation3 extends ContinuationImpl {
    public Context context;
    public ProviderConfig profile;
    public String key;
    public CatalogDao store;
    public List list;
    public Map map;
    public long windowStart;
    public long windowEnd;
    public long startedAt;
    public long finishedAt;
    public Object result;
    public int stateBits;
    public final EpgPruner this$0;

    public RefreshContinuation3(EpgPruner pruner, ContinuationImpl completion) {
        super(completion);
        this.this$0 = pruner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.stateBits |= 0x80000000;
        return this.this$0.pruneEpgWindow(null, null, 0L, this);
    }
}
