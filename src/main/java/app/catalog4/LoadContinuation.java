package app.catalog4;

/**
 * Continuation state for CatalogRepository.applyCatalogRows.
 */
public final class LoadContinuation extends h9.c_2 {
    public int state;
    public Object result;
    public CatalogResult loaded;
    public long loadedAt;

    public LoadContinuation(f9.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume so the callee reuses this frame.
        this.state |= Integer.MIN_VALUE;
        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
        return CatalogRepository.applyCatalogRows(null, null, this);
    }
}
