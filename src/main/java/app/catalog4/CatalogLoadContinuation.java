/*
 * Continuation for CatalogRepository.syncVodContent that keeps a flag, a context, a category list,
 * an error and the resume value across a suspension; invokeSuspend stores the value, sets
 * resumeState's sign bit and re-enters syncVodContent with itself.
 */
package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import android.content.Context;

import java.util.List;

public final class CatalogLoadContinuation extends ContinuationImpl {
    public boolean Z$0;
    public Context context;
    public List categories;
    public Throwable error;
    public Object result;
    public int resumeState;

    public CatalogLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        CatalogRepository repository = CatalogRepository.INSTANCE;
        return CatalogRepository.syncVodContent(null, null, false, this);
    }
}
