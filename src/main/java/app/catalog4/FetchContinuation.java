/*
 * Holds the saved state of a suspended GuideRepository.replaceChannelPrograms call: the state
 * label, the last result, and fields for values kept across suspension, such as channels,
 * connection key, metadata, an iterator and its index. invokeSuspend stores the result, sets the
 * top bit of state and calls the method again with this object.
 */
package app.catalog4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;

public final class FetchContinuation extends ContinuationImpl {
    public GuideRepository guideRepository;
    public int state;
    public int index;
    public Object result;
    public final GuideRepository repository;
    public List channels;
    public String connectionKey;
    public CatalogSyncMetadata metadata;
    public List programs;
    public List windows;
    public List sources;
    public Iterator iterator;

    public FetchContinuation(GuideRepository guideRepository, Continuation continuation) {
        super(continuation);
        this.repository = guideRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.replaceChannelPrograms(null, null, null, null, null, null, this);
    }
}
