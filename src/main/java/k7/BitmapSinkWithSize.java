package k7;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Like BitmapSink, but put also takes an explicit size.
 */
public interface BitmapSinkWithSize {
    void trimMemory(int level);

    void clear();

    c_2 get(b_2 key);

    void putWithSize(b_2 key, Bitmap value, Map extras, int size);
}
