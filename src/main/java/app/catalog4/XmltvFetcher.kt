/*
 * Downloads the XMLTV guide for a provider account and streams it into a parser, returning the
 * parser's result. The base URL is normalized, and the credentials go in the query string. The
 * response body passes through a progress-reporting stream after a download event carrying the
 * content length is sent to onProgress. Non-2xx responses become XtreamRequestException, and the
 * connection is disconnected on every exit once opened.
 */
package app.catalog4

import app.model.Channel
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal class XmltvFetcher(
    private val config: ProviderConfig,
    private val forceRefresh: Boolean,
    private val onProgress: (GuideLoadProgress) -> Unit,
    private val cacheKey: String,
    private val extraParams: LinkedHashMap<String, Channel>,
    private val lastSyncMillis: Long,
    private val parserFactory: (List<EpgProgramEntity>) -> Unit
) : () -> Int {
    override fun invoke(): Int {
        val parser = XmltvParser(cacheKey, extraParams, lastSyncMillis, onProgress, parserFactory)
        val start = System.currentTimeMillis()
        val baseUrl = config.serverUrl.trim()
            .let { if (it.startsWith("http://", true) || it.startsWith("https://", true)) it else "http://$it" }
            .trimEnd('/')
        val query = buildString {
            append("username=")
            append(URLEncoder.encode(config.username, "UTF-8"))
            append("&password=")
            append(URLEncoder.encode(config.password, "UTF-8"))
            // A current-time _ts parameter makes each forced request URL unique, so caches along
            // the way cannot serve an older guide.
            if (forceRefresh) {
                append("&_ts=")
                append(System.currentTimeMillis().toString())
            }
        }
        val url = "$baseUrl/xmltv.php?$query"
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            android.util.Log.i(
                "XtreamApi",
                "xmltv request start forceRefresh=$forceRefresh server=${baseUrl.take(80)}"
            )
            connection.requestMethod = "GET"
            connection.connectTimeout = 10_000
            connection.readTimeout = 45_000
            // Reading responseCode sends the request, so the method and timeouts must be set
            // before this line.
            val code = connection.responseCode
            val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(0L)
            if (code !in 200..299) {
                // Only the error body's length is logged; the full text goes into the exception.
                val errorText = connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                android.util.Log.w(
                    "XtreamApi",
                    "xmltv failure code=$code elapsedMs=$elapsed bodyBytes=${errorText.length}"
                )
                throw XtreamRequestException("xmltv", code, errorText)
            }
            // A missing, zero or negative Content-Length becomes null and is logged as -1.
            val contentLength = connection.getHeaderFieldLong("Content-Length", -1L).takeIf { it > 0L }
            val contentType = connection.contentType.orEmpty()
            val transferEncoding = connection.getHeaderField("Transfer-Encoding").orEmpty()
            android.util.Log.i(
                "XtreamApi",
                "xmltv headers code=$code elapsedMs=$elapsed " +
                    "contentLength=${contentLength ?: -1L} contentType=$contentType " +
                    "transferEncoding=$transferEncoding"
            )
            onProgress(GuideLoadProgress("download", contentLengthBytes = contentLength))
            DownloadProgressInputStream(connection.inputStream, contentLength, onProgress).use { input ->
                return parser.invoke(input)
            }
        } finally {
            // Runs after the parser returns or after any throw, including the non-2xx exception.
            connection.disconnect()
        }
    }
}
