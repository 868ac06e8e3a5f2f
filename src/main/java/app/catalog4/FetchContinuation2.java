/*
 * Holds the state of a suspended GuideRepository.refreshWindow call: the label, the last result,
 * the connection key, the source id and the window bounds. invokeSuspend stores the result, sets
 * the top bit of state and calls refreshWindow again with itself as continuation.
 */
package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation2 extends ContinuationImpl {
    public GuideRepository guideRepository;
    public int state;
    public Object result;
    public final GuideRepository repository;
    public long windowEnd;
    public String sourceId;
    public String connectionKey;
    public long windowStart;

    public FetchContinuation2(GuideRepository guideRepository, Continuation continuation) {
        super(continuation);
        this.repository = guideRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.refreshWindow(null, null, 0L, 0L, this);
    }
}
