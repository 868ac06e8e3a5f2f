/*
 * Adapts the untyped Action4.createRequest to XtreamApi.request by casting each argument and
 * always passing true as the fifth argument.
 */
package app.catalog4

class RequestBuilder : Action4 {
    override fun createRequest(
        config: Any?,
        path: Any?,
        params: Any?,
        includeEpg: Any?,
    ): Any {
        // Only path may be null; any other mistyped argument throws.
        return app.xtream.XtreamApi.request(
            config as ProviderConfig,
            path as String?,
            params as Map<*, *>,
            includeEpg as Boolean,
            true,
        )
    }
}
