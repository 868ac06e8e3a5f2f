/*
 * Continuation for CatalogRepository.fetchCategoryItems that keeps the requested ContentType
 * across a suspension. On resume it stores the result and re-enters fetchCategoryItems with a null
 * request, so the resumed call must take the request from this object.
 */
package app.catalog4;

import app.model.ContentType;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {
    public ContentType request;
    public Object result;
    public int stateBits;
    public final CatalogRepository this$0;

    public RequestContinuation(CatalogRepository repository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.stateBits |= 0x80000000;
        return this.this$0.fetchCategoryItems(null, this);
    }
}
