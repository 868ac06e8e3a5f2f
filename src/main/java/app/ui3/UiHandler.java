/*
 * Handler whose messages run on whatever Looper the constructor receives.
 */
package app.ui3;

import android.os.Handler;
import android.os.Looper;

public final class UiHandler extends Handler {

    public UiHandler(final Looper looper) {
        super(looper);
    }

}
