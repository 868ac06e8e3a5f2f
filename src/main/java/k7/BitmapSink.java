/*
 * Contract for storing bitmaps under coil MemoryCache keys, with lookup, clearing and trimming by
 * level.
 */
package k7;

import android.graphics.Bitmap;

import java.util.Map;

import coil.memory.MemoryCache;

public interface BitmapSink {
    void trimMemory(int level);

    void clear();

    MemoryCache.Value get(MemoryCache.Key key);

    void put(MemoryCache.Key key, Bitmap value, Map extras);
}
