/*
 * Pairs a BitmapSink with a BitmapSinkWithSize so the two can be passed around as one value.
 */
package k7;

public final class CachePair {
    public final BitmapSink resource;
    public final BitmapSinkWithSize entry;

    public CachePair(BitmapSink resource, BitmapSinkWithSize entry) {
        this.resource = resource;
        this.entry = entry;
    }
}
