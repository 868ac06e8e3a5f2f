package app.catalog4;

import android.content.Context;

import java.util.List;

public final class CatalogLoadContinuation extends h9.c_2 {
    public boolean Z$0;
    public Context context;
    public List categories;
    public Throwable error;
    public Object result;
    public int resumeState;

    public CatalogLoadContinuation(f9.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit flags a resume so syncVodContent continues from its saved state; the null and
        // false arguments are ignored then.
        this.resumeState |= Integer.MIN_VALUE;
        CatalogRepository repository = CatalogRepository.INSTANCE;
        return CatalogRepository.syncVodContent(null, null, false, this);
    }
}
