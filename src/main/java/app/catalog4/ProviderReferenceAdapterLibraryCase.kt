// The drag-and-drop variant taken out of app/catalog4/ProviderReferenceAdapter.kt (left out of the
// build; moved unchanged): the View's startDragAndDrop with Compose's shadow builder, over
// draganddrop/geometry/platform/unit types that are the library's own; no app caller builds it.
package app.catalog4

import android.view.View
import draganddrop.DecorationShadowBuilder
import geometry.PackedSize
import platform.DragAndDropStarter
import unit.ScreenDensity

/**
 * The receiver is cast to View on every call, so a receiver of any other type fails only when a
 * drag is attempted.
 */
class ProviderReferenceAdapterLibraryCase(private val receiver: Any?) {
    /**
     * p2 must be a PackedSize and p3 a function, or the casts below throw ClassCastException
     * before any drag starts.
     */
    fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (0) {
        else -> {
            // The drag variant accepts only a null first argument and rejects any other value.
            if (p1 != null) {
                throw ClassCastException()
            }
            val size = (p2 as PackedSize).packedValue
            val drawDecoration = p3 as Function1<*, *>
            val view = receiver as View
            val resources = view.context.resources
            // Density and font scale are read from the bound view's current resources, so the
            // shadow follows configuration changes.
            val density = resources.displayMetrics.density
            val fontScale = resources.configuration.fontScale
            val screenDensity = ScreenDensity(density, fontScale)
            // The shadow builder gets the density pair, the raw packed size value and the
            // decoration drawer together.
            val shadowBuilder = DecorationShadowBuilder(screenDensity, size, drawDecoration)
            // The drag starts with null transfer data; only the shadow builder carries content.
            DragAndDropStarter.startDragAndDrop(view, null, shadowBuilder)
        }
    }
}
