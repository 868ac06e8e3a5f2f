package app.catalog4

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the suspend block that runs the catalog load on the IO dispatcher. */
fun catalogLoadCoroutine(
    loader: CatalogLoader,
    server: String,
    items: List<*>,
    extras: Map<*, *>,
    force: Boolean,
): suspend ((Any?, Any?) -> Unit) -> Unit = { callback ->
    val transform: (Any?) -> Any? = { it }
    val forward: (Any?) -> Unit = { callback(it, null) }
    withContext(Dispatchers.IO) {
        // The callback always gets null as its second argument; results pass through the identity
        // transform unchanged.
        loader.load(server, items, extras, force, transform, forward)
    }
}
