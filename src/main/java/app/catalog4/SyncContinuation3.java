package app.catalog4;

import android.content.Context;
import com.trextv.iptv.data.catalog.CatalogDao;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

/**
 * Holds the locals of syncCatalog across suspensions, including the page index and count and
 * the mutex it holds.
 */
public final class SyncContinuation3 extends ContinuationImpl {
    public Context context;
    public ProviderConfig profile;
    public List list;
    public String key;
    public CatalogDao store;
    public Map map;
    public Mutex mutex;
    public int index;
    public int count;
    public Object result;
    public int stateBits;
    public final EpgPruner this$0;

    public SyncContinuation3(EpgPruner pruner, ContinuationImpl completion) {
        super(completion);
        this.this$0 = pruner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.stateBits |= 0x80000000;
        // The null arguments are ignored on resume, since the state comes from this object.
        return this.this$0.syncCatalog(null, null, null, null, false, this);
    }
}
