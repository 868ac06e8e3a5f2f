/*
 * Picks the lifecycle-owner composition local once, when the object initializes. It looks up the
 * Compose UI accessor by reflection and uses it, unless that accessor carries a Deprecated
 * annotation or the lookup fails. In either of those cases it creates a fallback local that throws
 * when read without a provider.
 */
package ui.lifecycle

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner

object LifecycleLocals {

    private val localLifecycleOwner: ProvidableCompositionLocal<LifecycleOwner> =
        runCatching {
            // Any failure in this block, such as a missing class or method, is caught by
            // runCatching and leads to the fallback local.
            val classLoader = LifecycleOwner::class.java.classLoader!!
            val platformClass = classLoader
                .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            val method = platformClass.getMethod("getLocalLifecycleOwner")

            // A deprecated platform accessor is not used; the fallback local is created instead.
            val hasReplaceWith = method.annotations.any { it is Deprecated }

            if (hasReplaceWith) {
                null
            } else {
                @Suppress("UNCHECKED_CAST")
                method.invoke(null) as? ProvidableCompositionLocal<LifecycleOwner>
            }
        }.getOrNull() ?: staticCompositionLocalOf(LifecycleOwnerFallback)

    fun getLocalLifecycleOwner(): ProvidableCompositionLocal<LifecycleOwner> = localLifecycleOwner
}
