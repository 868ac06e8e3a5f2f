package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;

import java.util.List;

public final class ChannelsLoadContinuation extends ContinuationImpl {
    public Context context;
    public List channels;
    public Throwable error;
    public Object result;
    public int resumeState;

    public ChannelsLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit flags a resume so refreshCatalog continues from its saved state; the null
        // arguments are not used then.
        this.resumeState |= Integer.MIN_VALUE;
        CatalogRepository repository = CatalogRepository.INSTANCE;
        return repository.refreshCatalog(null, null, false, this);
    }
}
