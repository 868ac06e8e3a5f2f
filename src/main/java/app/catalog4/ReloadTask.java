/*
 * Captures the arguments of a GuideRepository.refreshWindow call so the call can be passed where a
 * one-argument function is expected. invoke treats its argument as the Continuation and returns
 * whatever refreshWindow returns. The captured values are final, so each invoke repeats the same
 * window refresh.
 */
package app.catalog4;

public final class ReloadTask implements kotlin.jvm.functions.Function1<Object, Object> {
    public final GuideRepository repository;
    public final String connectionKey;
    public final String sourceId;
    public final long windowStart;
    public final long windowEnd;

    public ReloadTask(GuideRepository guideRepository, String connectionKey, String sourceId, long windowStart, long windowEnd) {
        this.repository = guideRepository;
        this.connectionKey = connectionKey;
        this.sourceId = sourceId;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj;
        return this.repository.refreshWindow(this.connectionKey, this.sourceId, this.windowStart, this.windowEnd, continuation);
    }
}
