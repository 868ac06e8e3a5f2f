package app.catalog4

import android.view.View
import draganddrop.DecorationShadowBuilder
import geometry.PackedSize
import platform.DragAndDropStarter
import unit.ScreenDensity

/** Bound function references sharing one class; [variant] selects the target. */
class ProviderReferenceAdapter(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    mode: Int,
    private val variant: Int,
) : kotlin.jvm.internal.i_2(arity, boundReceiver, owner, name, signature, flags, mode),
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Variants 0, 1 and 2 run identical code; any other value starts a drag-and-drop.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (variant) {
        0 -> {
            // A wrong argument type throws ClassCastException at these casts, before the shared
            // client is touched.
            val key = p1 as String
            val params = p2 as Map<*, *>
            val flag = p3 as Boolean
            app.xtream.XtreamApi.request(CatalogRepository.getProviderConfig(), key, params, flag, true)
        }
        1 -> {
            val key = p1 as String
            val params = p2 as Map<*, *>
            val flag = p3 as Boolean
            app.xtream.XtreamApi.request(CatalogRepository.getProviderConfig(), key, params, flag, true)
        }
        2 -> {
            val key = p1 as String
            val params = p2 as Map<*, *>
            val flag = p3 as Boolean
            app.xtream.XtreamApi.request(CatalogRepository.getProviderConfig(), key, params, flag, true)
        }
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
            val shadowBuilder = DecorationShadowBuilder(screenDensity, size, drawDecoration)
            // The drag starts with null transfer data; only the shadow builder carries content.
            DragAndDropStarter.startDragAndDrop(view, null, shadowBuilder)
        }
    }
}
