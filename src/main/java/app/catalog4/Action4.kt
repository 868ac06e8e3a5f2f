/*
 * Declares one untyped request factory, so callers and implementers must agree on the argument
 * types at runtime.
 */
package app.catalog4

/** A provider request taking its four arguments untyped (config, action, params, useCache). */
interface Action4 {
    fun createRequest(config: Any?, path: Any?, params: Any?, includeEpg: Any?): Any
}
