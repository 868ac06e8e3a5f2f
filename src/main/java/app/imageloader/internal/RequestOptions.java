/*
 * Fixed request defaults set once in the constructor: hardware, inexact sizes and caching allowed,
 * parallelism 4, EXIF handling RESPECT_PERFORMANCE.
 */
package app.imageloader.internal;

public final class RequestOptions {
    public final boolean allowHardware;
    public final boolean allowInexactSize;
    public final boolean allowCaching;
    public final int parallelism;
    public final coil.decode.ExifOrientationPolicy precision;

    public RequestOptions() {
        allowHardware = true;
        allowInexactSize = true;
        allowCaching = true;
        parallelism = 4;
        precision = coil.decode.ExifOrientationPolicy.RESPECT_PERFORMANCE;
    }
}
