package app.catalog4

import android.view.View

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
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags),
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Variants 0, 1 and 2 run identical code.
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
            // The drag-and-drop variant (the View's startDragAndDrop with Compose's shadow builder) is the
            // library's own and was taken out; no app caller builds it.
            throw UnsupportedOperationException("variant $variant")
        }
    }
}
