/*
 * Runs one provider call chosen by an integer kind. Non-zero kinds delegate to category or stream
 * fetchers with fixed action names, while kind 0 sends the bare request and turns its user_info
 * object into an AccountStatus. The same request function and cache flag are passed to every call.
 */
package app.catalog4

import app.model.AccountStatus
import app.xtream.fetchCategories
import app.xtream.fetchStreams
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class XtreamRequestCoroutine(
    private val config: ProviderConfig,
    private val useCache: Boolean,
    private val request: (ProviderConfig, String?, Map<String, String>, Boolean) -> Any?,
    private val requestKind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        // Kind 0 loads the account status below; every other kind loads a catalog list.
        if (requestKind != 0) {
            // Kinds 1, 3 and 5 fetch live, series and VOD categories, and 2 and 4 fetch live
            // streams and series; any other value, negatives included, fetches VOD streams.
            return when (requestKind) {
                1 -> fetchCategories(config, "get_live_categories", useCache, request)
                2 -> fetchStreams(config, "get_live_streams", useCache, request)
                3 -> fetchCategories(config, "get_series_categories", useCache, request)
                4 -> fetchStreams(config, "get_series", useCache, request)
                5 -> fetchCategories(config, "get_vod_categories", useCache, request)
                else -> fetchStreams(config, "get_vod_streams", useCache, request)
            }
        }

        // The account call passes no action and no parameters; the cast throws unless the request
        // returns a non-null String.
        val response = request(config, null, emptyMap(), useCache) as String
        // Without user_info the status is Unknown, with zero connections, no formats and an expiry
        // of the current time in epoch seconds.
        val user =
            JSONObject(response)
                .optJSONObject("user_info")
                ?: return AccountStatus(
                    status = "Unknown",
                    expDate = System.currentTimeMillis() / 1_000L,
                    activeConnections = 0,
                    maxConnections = 0,
                    allowedOutputFormats = emptyList(),
                )

        val status =
            user
                .optString("status", "Unknown")
        // A missing or non-numeric exp_date becomes local midnight thirty days ahead, in epoch
        // seconds.
        val expiresAt =
            user.optString("exp_date", "").toLongOrNull()
                ?: LocalDate
                    .now()
                    .plusDays(30)
                    .atStartOfDay(ZoneId.systemDefault())
                    .toEpochSecond()
        // Counts arrive as strings; empty or non-numeric text yields 0.
        val activeConnections =
            user.optString("active_cons", "0").toIntOrNull()
                ?: 0
        val maxConnections =
            user.optString("max_connections", "0").toIntOrNull()
                ?: 0
        // Only m3u8 and ts survive, compared after trimming and lowercasing, then duplicates drop:
        // [" TS", "m3u8", "ts", "rtmp"] becomes [ts, m3u8].
        val formats =
            user
                .optJSONArray("allowed_output_formats")
                ?.let { array ->
                    (0 until array.length()).mapNotNull { index ->
                        when (array.optString(index)?.trim()?.lowercase(Locale.US)) {
                            "m3u8" -> "m3u8"
                            "ts" -> "ts"
                            else -> null
                        }
                    }
                }?.distinct()
                ?: emptyList()

        // Uppercases only the first character, so active becomes Active and an empty status stays
        // empty.
        return AccountStatus(
            status = status.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() },
            expDate = expiresAt,
            activeConnections = activeConnections,
            maxConnections = maxConnections,
            allowedOutputFormats = formats,
        )
    }
}
