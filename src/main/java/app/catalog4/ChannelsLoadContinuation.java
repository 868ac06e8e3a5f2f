package app.catalog4;

import android.content.Context;

import java.util.List;

public final class ChannelsLoadContinuation extends h9.c_2 {
    public Context context;
    public List channels;
    public Throwable error;
    public Object result;
    public int resumeState;

    public ChannelsLoadContinuation(f9.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit flags a resume so syncLiveStreams continues from its saved state; the null
        // arguments are not used then.
        this.resumeState |= Integer.MIN_VALUE;
        CatalogRepository repository = CatalogRepository.INSTANCE;
        return CatalogRepository.syncLiveStreams(null, null, this);
    }
}
