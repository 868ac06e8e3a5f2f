/*
 * Supplies a new Handler bound to the main looper on each call.
 */
package ui.drawable

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
