package app.catalog4;

/**
 * Continuation state for CatalogRepository.fetchSeriesMetadata.
 */
public final class LoadContinuation3 extends h9.c_2 {
    public String contentId;
    public ha.a mutex;
    public long timestamp;
    public int state;
    public int attempt;
    public String lockKey;
    public String connectionKey;
    public Object cached;
    public Object result;
    public int stage;
    public final CatalogRepository repository;

    public LoadContinuation3(CatalogRepository catalogRepository, h9.c_2 continuation) {
        super(continuation);
        this.repository = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // The null argument is a placeholder; the content id is read from this continuation.
        return this.repository.fetchSeriesMetadata(null, this);
    }
}
