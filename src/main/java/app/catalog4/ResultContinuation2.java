/*
 * Continuation for CatalogRepository2.refreshSeriesInfo. On resume it stores the result, flags the
 * resume and re-enters refreshSeriesInfo with null arguments, so the state saved here drives the
 * call.
 */
package app.catalog4;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation2 extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final CatalogRepository2 this$0;

    public ResultContinuation2(CatalogRepository2 repository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.stateBits |= 0x80000000;
        Object outcome = this.this$0.refreshSeriesInfo(null, null, null, null, this);
        // The suspension marker is passed back unchanged so the caller keeps waiting; any finished
        // value goes through ResultBoxing.box first.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : ResultBoxing.box(outcome);
    }
}
