/*
 * Same operations as BitmapSink, except that the store call also takes an int size supplied by the
 * caller.
 */
package k7;

import android.graphics.Bitmap;

import java.util.Map;

import coil.memory.MemoryCache;

public interface BitmapSinkWithSize {
    void trimMemory(int level);

    void clear();

    MemoryCache.Value get(MemoryCache.Key key);

    void putWithSize(MemoryCache.Key key, Bitmap value, Map extras, int size);
}
