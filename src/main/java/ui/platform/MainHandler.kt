/*
 * Builds a main-thread-capable Handler for a given looper. On newer SDKs it uses the static
 * asynchronous factory through reflection; on older ones it tries the hidden three-argument
 * constructor and falls back to a plain Handler. The object initializer attempts this for the main
 * looper when the object is first loaded.
 */
package ui.platform

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandler {
    @JvmField
    val zero: Int = 0

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // runCatching turns any failure from the reflection calls into null, so initializing the
        // object does not throw on that path.
        val mainDispatcher = runCatching { createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    /** Builds an asynchronous handler for [looper] through reflection, or a plain handler when that constructor is missing. */
    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        // From SDK 28, the static createAsync method is called reflectively with a null receiver
        // because it is static.
        if (Build.VERSION.SDK_INT >= 28) {
            val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
            return handler as Handler
        }
        val declaredConstructor: Constructor<Handler>
        try {
            declaredConstructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // Passes a null callback and true for the boolean parameter of the constructor found
        // above.
        return declaredConstructor.newInstance(looper, null, true)
    }
}
