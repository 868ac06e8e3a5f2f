/*
 * Saves the state of a suspended CatalogRepository.fetchMovieDetails call, including a Mutex, lock
 * key, connection key, content id, cached value and attempt counter. invokeSuspend stores the
 * result, flags state with its top bit and calls fetchMovieDetails again with this object.
 */
package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class LoadContinuation2 extends ContinuationImpl {
    public String contentId;
    public Mutex mutex;
    public long timestamp;
    public int state;
    public int attempt;
    public String lockKey;
    public String connectionKey;
    public Object cached;
    public Object result;
    public int stage;
    public final CatalogRepository repository;

    public LoadContinuation2(CatalogRepository catalogRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.repository.fetchMovieDetails(null, this);
    }
}
