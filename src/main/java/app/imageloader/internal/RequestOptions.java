package app.imageloader.internal;

/**
 * Defaults are hardware and inexact sizes allowed, caching on, parallelism 4, and precision
 * RESPECT_PERFORMANCE.
 */
public final class RequestOptions {
    public final boolean allowHardware;
    public final boolean allowInexactSize;
    public final boolean allowCaching;
    public final int parallelism;
    public final d7.k_2 precision;

    public RequestOptions() {
        allowHardware = true;
        allowInexactSize = true;
        allowCaching = true;
        parallelism = 4;
        precision = d7.k_2.RESPECT_PERFORMANCE;
    }
}
