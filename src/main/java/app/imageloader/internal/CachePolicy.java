/*
 * Decides whether cache reads are allowed and whether writes suit a requested size.
 */
package app.imageloader.internal;

public interface CachePolicy {
    boolean allowsReads();

    boolean allowsWrites(coil.size.Size request);
}
