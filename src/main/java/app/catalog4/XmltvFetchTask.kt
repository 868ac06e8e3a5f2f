/*
 * Fetches XMLTV guide data for a connection's channels. fetch maps every key a channel may appear
 * under, passes that map with the progress callback and batch sink to an XmltvFetcher, and returns
 * its count, retrying transient HTTP failures.
 */
package app.catalog4

import android.util.Log
import app.model.Channel

internal class XmltvFetchTask(
    private val config: ProviderConfig,
    private val connectionKey: String,
    private val channels: List<Channel>,
    private val epgChannelIdByChannelId: Map<String, String>,
    private val forceRefresh: Boolean,
    private val dataSource: (GuideLoadProgress) -> Unit,
    private val batchSink: (List<EpgProgramEntity>) -> Unit,
) {
    fun fetch(): Int {
        val backoffDelaysMillis = XmltvUtil.backoffDelaysMillis
        if (channels.isEmpty()) return 0
        // Each channel is keyed by its id, by that id without the live_ prefix when not blank, and
        // by its trimmed non-blank EPG id; a key shared by two channels points at the later one.
        val channelIdLookup = LinkedHashMap<String, Channel>(channels.size * 2)
        channels.forEach { channel ->
            channelIdLookup[channel.id] = channel
            val stripped = channel.id.removePrefix("live_")
            if (stripped.isNotBlank()) channelIdLookup[stripped] = channel
            epgChannelIdByChannelId[channel.id]?.trim()?.takeIf { it.isNotBlank() }?.let {
                channelIdLookup[it] = channel
            }
        }
        if (channelIdLookup.isEmpty()) return 0

        val nowMillis = System.currentTimeMillis()
        // The logged window runs from 6 hours before now to 48 hours after it.
        Log.i(
            "GuideBackend",
            "EPG_XMLTV_PARSE_START channels=${channels.size} xmltvIds=${channelIdLookup.size} windowStart=${nowMillis - 21600000L} windowEnd=${nowMillis + 172800000L} maxRows=70000 forceRefresh=$forceRefresh",
        )
        val fetcher = XmltvFetcher(
            config = config,
            forceRefresh = forceRefresh,
            onProgress = dataSource,
            cacheKey = connectionKey,
            extraParams = channelIdLookup,
            lastSyncMillis = nowMillis,
            parserFactory = batchSink,
        )
        // Transient failures are retried with backoff, all others are rethrown at once.
        var lastError: Throwable? = null
        var attempt = 0
        // At most four attempts are made. A failure isRetryableHttpError rejects, or any failure
        // on the fourth attempt, is rethrown, while the first three transient failures wait
        // backoffDelaysMillis[0], [1] and [2] in turn.
        while (attempt < 4) {
            try {
                return fetcher()
            } catch (error: Throwable) {
                lastError = error
                val backoffDelaysMillis = XmltvUtil.backoffDelaysMillis
                if (!XmltvUtil.isRetryableHttpError(error) || attempt >= 3) {
                    throw error
                }
                val delayMs = if (attempt in 0 until 3) {
                    backoffDelaysMillis[attempt]
                } else {
                    backoffDelaysMillis[2]
                }
                attempt++
                Log.w(
                    "GuideBackend",
                    "EPG_XMLTV_TRANSIENT_RETRY attempt=$attempt delayMs=$delayMs forceRefresh=$forceRefresh http=${(error as? XtreamRequestException)?.statusCode}",
                )
                // fetch does not suspend, so this sleep blocks the calling thread.
                Thread.sleep(delayMs)
            }
        }
        throw lastError ?: IllegalStateException("XMLTV request failed")
    }
}
