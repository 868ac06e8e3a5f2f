/*
 * Builds player_api URLs from the provider's settings and runs blocking GET requests over
 * HttpURLConnection. It keeps a process-wide in-memory cache of successful bodies, keyed by the
 * full URL. request is the core path: it builds the query, may answer from the cache, and
 * otherwise fetches, logs, stores and returns the body. call is a shortcut for the signed-in
 * provider. The cache key includes the username and password, so bodies fetched for one account
 * are never served for another.
 */
package app.xtream

import app.catalog4.CatalogRepository
import app.catalog4.ProviderConfig
import app.catalog4.XtreamRequestException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/**
 * The provider's JSON API: `{base}/player_api.php?username=U&password=P[&action=A][&params]`.
 * Every call answers the raw body text; a status outside 2xx throws [XtreamRequestException].
 */
object XtreamApi {
    // Bodies of earlier successful requests by URL, with the time they came, served again when a caller
    // asks for the cache while they are younger than a catalog counts as fresh (so a due reload asks again).
    private val responseCache = ConcurrentHashMap<String, Pair<Long, String>>()

    /**
     * [useCache] answers an earlier body for the same URL without a request; [logRequest] writes
     * the start and end of the request to the log (the short EPG, one call per channel, is quiet).
     */
    @JvmStatic
    fun request(
        config: ProviderConfig,
        action: String?,
        params: Map<*, *>,
        useCache: Boolean,
        logRequest: Boolean,
    ): String {
        val baseUrl = baseUrl(config.serverUrl)
        // Every part of the query is URL-encoded, and params follow in the map's iteration order.
        // A null value becomes an empty string; for example, `mapOf("stream_id" to null)` adds
        // "&stream_id=".
        val query = buildString {
            append("username=").append(encode(config.username))
            append("&password=").append(encode(config.password))
            if (!action.isNullOrBlank()) append("&action=").append(encode(action))
            params.forEach { (key, value) ->
                append('&').append(encode(key.toString())).append('=').append(encode(value?.toString().orEmpty()))
            }
        }
        val url = "$baseUrl/player_api.php?$query"
        // An entry older than CATALOG_TTL_MILLIS is not removed, only skipped. The fetch below
        // then overwrites it.
        if (useCache) responseCache[url]?.takeIf { System.currentTimeMillis() - it.first < CatalogRepository.CATALOG_TTL_MILLIS }?.let { return it.second }
        val start = System.currentTimeMillis()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Only the action and the first 80 characters of the server are logged, never the
            // credentials.
            if (logRequest) {
                android.util.Log.i("XtreamApi", "request start action=${action.orEmpty()} server=${baseUrl.take(80)}")
            }
            connection.requestMethod = "GET"
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            // Reading responseCode sends the request. Network failures and timeouts surface from
            // here as IOException, not as XtreamRequestException.
            val code = connection.responseCode
            if (code !in 200..299) {
                // The error body is read only to go into the exception. A null errorStream gives
                // an empty text.
                val errorText = connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                android.util.Log.w("XtreamApi", "request failure action=${action.orEmpty()} code=$code")
                throw XtreamRequestException(action, code, errorText)
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            if (logRequest) {
                android.util.Log.i(
                    "XtreamApi",
                    "request done action=${action.orEmpty()} code=$code bytes=${body.length} elapsedMs=${System.currentTimeMillis() - start}"
                )
            }
            // Only 2xx bodies reach the cache, each stamped with its arrival time. They are stored
            // even when useCache was false, so a later cached call can reuse them.
            responseCache[url] = System.currentTimeMillis() to body
            return body
        } finally {
            // Runs after success, after an HTTP failure and after any exception inside the try. A
            // cache hit returns before the connection is opened.
            connection.disconnect()
        }
    }

    /** A request for the signed-in provider. */
    fun call(action: String, params: Map<String, String>, useCache: Boolean): Any? =
        request(CatalogRepository.getProviderConfig(), action, params, useCache, true)

    /** Trimmed, `http://` unless a scheme is given, no trailing slash (as the XMLTV request). */
    fun baseUrl(serverUrl: String): String {
        val trimmed = serverUrl.trim()
        val withScheme = if (trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) {
            trimmed
        } else {
            "http://$trimmed"
        }
        return withScheme.trimEnd('/')
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
