package k7;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Bitmap store keyed by b_2, with trimming and clearing.
 */
public interface BitmapSink {
    void trimMemory(int level);

    void clear();

    c_2 get(b_2 key);

    void put(b_2 key, Bitmap value, Map extras);
}
