/*
 * Fetches one live channel's short guide through the get_short_epg action and turns the JSON reply
 * into EpgProgramEntity rows. requestShortEpg makes the blocking request, retries transient errors
 * and parses whichever listing shape comes back. fetchChannelEpgWithRetry moves that work onto the
 * IO dispatcher and turns any throw into an unsuccessful ShortEpgFetchResult. The caller's IntRef
 * is shared from call to call and holds the current run of 404 failures, changed only when a fetch
 * fails.
 */
package app.catalog4

import android.util.Log
import app.model.Channel
import app.util.CursorUtil
import app.xtream.XtreamApi
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The short-EPG fetch of one channel (get_short_epg), as fetchEpgBatches runs it channel by
 * channel. Moved here from GuideRefreshSuspendLambda (fetchShortEpg) and from the request lambda
 * R8 had merged into CatalogBootstrapLambda (case 2, which now calls [requestShortEpg]).
 */
object EpgPrefetchRetryStateMachine {

    private const val TAG = "GuideRepository"

    /**
     * programId ends up as the connectionKey of every returned row.
     */
    suspend fun fetchChannelEpgWithRetry(
        channel: Channel,
        serverConfig: ProviderConfig,
        programId: String,
        failures: IntRef,
    ): ShortEpgFetchResult {
        // runCatching captures anything requestShortEpg throws, including JSON errors from a
        // malformed body, so one bad channel yields a failed result instead of an exception.
        return runCatching {
            val items = withContext(Dispatchers.IO) {
                requestShortEpg(serverConfig, channel, programId)
            }
            // A success leaves the failure counter as it was, so a 404 run is broken only by a
            // non-404 failure, not by a successful channel.
            ShortEpgFetchResult(channel = channel, rows = items, succeeded = true)
        }.getOrElse { error ->
            // Count consecutive 404 responses; any other failure resets the streak.
            when ((error as? XtreamRequestException)?.statusCode) {
                // A null status code, meaning the error is not an XtreamRequestException, also
                // takes the else branch and zeroes the streak.
                404 -> failures.element += 1
                else -> failures.element = 0
            }
            when (error) {
                is XtreamRequestException -> {
                    // HTTP failures log only the status code; other errors log the throwable with
                    // its stack trace.
                    Log.w(TAG, "EPG_SHORT_CHANNEL_FAILED channelId=${channel.id} http=${error.statusCode}")
                }
                else -> Log.w(TAG, "EPG_SHORT_CHANNEL_FAILED channelId=${channel.id}", error)
            }
            // Failures never propagate; callers get an empty, incomplete result for this channel
            // instead.
            ShortEpgFetchResult(channel = channel, rows = emptyList(), succeeded = false)
        }
    }

    /** The channel's short EPG as guide rows under [providerKey] (blocking; run it on IO). */
    fun requestShortEpg(currentConfig: ProviderConfig, channel: Channel, providerKey: String): List<EpgProgramEntity> {
        // A channel id without the "live_" prefix is used as is, and one that is only the
        // prefix falls back to the full id so the request never carries a blank stream id.
        var streamId = channel.id.removePrefix("live_")
        if (streamId.isBlank()) streamId = channel.id
        var lastError: Throwable? = null
        var attempt = 0
        // Transient request failures are retried up to three attempts with a growing delay.
        while (attempt < 3) {
            val response = try {
                // The stripped id is sent with limit=12, e.g. channel id live_1234 sends
                // stream_id=1234.
                val params = mapOf(
                    "stream_id" to streamId,
                    "limit" to 12.toString(),
                )
                XtreamApi.request(currentConfig, "get_short_epg", params, false, false)
            } catch (throwable: Throwable) {
                lastError = throwable
                // Only errors that XmltvUtil classes as retryable are retried, and the
                // third failed attempt rethrows, so at most three requests are made.
                if (!XmltvUtil.isRetryableHttpError(throwable) || attempt >= 2) {
                    // A non-retryable error is rethrown on its first occurrence, with no delay.
                    throw throwable
                }
                // Because attempt is raised first, the waits are 700 ms after the first failure
                // and 1400 ms after the second, so a channel that fails three times sleeps about
                // 2.1 s before the third error is rethrown.
                attempt++
                val backoffMs = attempt * 700L
                // Failures that are not XtreamRequestException are logged with http=null.
                val statusCode = (throwable as? XtreamRequestException)?.statusCode
                Log.w(
                    "GuideBackend",
                    "EPG_SHORT_TRANSIENT_RETRY action=get_short_epg attempt=$attempt delayMs=$backoffMs http=$statusCode",
                )
                // This blocks the running thread rather than suspending, so the coroutine
                // holds its thread for the whole delay.
                Thread.sleep(backoffMs)
                // continue repeats the request with the same parameters.
                continue
            }

            // Parsing happens outside the try, so a JSONException from a malformed body escapes at
            // once and is never retried.
            val trimmed = response.trim()
            // The body may be a bare array or an object; a blank body counts as an empty
            // guide rather than an error.
            val array: JSONArray = when {
                trimmed.isBlank() -> JSONArray()
                trimmed.startsWith("[") -> JSONArray(trimmed)
                else -> {
                    // Any other non-blank body must be a JSON object, or JSONObject throws.
                    val obj = JSONObject(trimmed)
                    // Listings are looked up under several keys, first at the top level,
                    // then inside an "epg" or "data" object, and an empty array results
                    // when none match.
                    val listings: JSONArray = obj.optJSONArray("epg_listings")
                        ?: obj.optJSONArray("listings")
                        ?: obj.optJSONArray("data")
                        ?: run {
                            // This nested lookup runs only when no top-level key holds an array;
                            // an object under data is tried when epg is absent or not an object.
                            val epgObj = obj.optJSONObject("epg")
                                ?: obj.optJSONObject("data")
                            epgObj?.optJSONArray("epg_listings")
                                ?: epgObj?.optJSONArray("listings")
                                ?: JSONArray()
                        }
                    listings
                }
            }

            // An empty listing ends the retry loop with an empty result instead of trying
            // again.
            if (array.length() == 0) return emptyList<EpgProgramEntity>()

            // One timestamp is shared by every row of this reply as its savedAtMillis.
            val now = System.currentTimeMillis()
            // Array entries that are not objects are skipped, so the result can be shorter than
            // the array.
            return (0 until array.length()).mapNotNull { index ->
                val obj = array.optJSONObject(index) ?: return@mapNotNull null
                // Timestamps up to ten digits are seconds and get scaled to milliseconds.
                val startMs = (obj.optString("start_timestamp", "").toLongOrNull()
                    ?: obj.optString("start_ts", "").toLongOrNull())
                    ?.let { if (it > 9_999_999_999L) it else it * 1000L }
                    ?: CursorUtil.parseDate(obj.optString("start", obj.optString("start_time", "")))
                    ?: return@mapNotNull null
                // The end is looked up over three numeric keys first, then end, stop and end_time
                // as date text; e.g. stop_timestamp "3600" becomes 3600000 ms, while a value above
                // 9999999999 is kept as milliseconds.
                val endMs = (obj.optString("stop_timestamp", "").toLongOrNull()
                    ?: obj.optString("end_timestamp", "").toLongOrNull()
                    ?: obj.optString("stop_ts", "").toLongOrNull())
                    ?.let { if (it > 9_999_999_999L) it else it * 1000L }
                    ?: CursorUtil.parseDate(
                        obj.optString(
                            "end",
                            obj.optString("stop", obj.optString("end_time", "")),
                        ),
                    )
                    ?: return@mapNotNull null
                // Entries without a usable start or end, or whose end is not after the
                // start, are dropped rather than failing the whole list.
                if (endMs <= startMs) return@mapNotNull null
                // A program without a title falls back to the channel name so the guide
                // never shows a blank entry.
                val title = CursorUtil.clean(obj.optString("title", obj.optString("name", "")))
                    .ifBlank { channel.name }
                // The description falls back from description to desc, and the rating defaults to
                // empty text.
                val description = CursorUtil.clean(obj.optString("description", obj.optString("desc", "")))
                val rating = obj.optString("rating", "")
                // Genre comes from category, else from the channel's category; thumbnailUrl is
                // always null and source is always xtream_short for these rows.
                EpgProgramEntity(
                    connectionKey = providerKey,
                    channelId = channel.id,
                    startTime = startMs,
                    endTime = endMs,
                    title = title,
                    description = description,
                    thumbnailUrl = null,
                    rating = rating,
                    genre = obj.optString("category", channel.category),
                    source = "xtream_short",
                    savedAtMillis = now,
                )
            }
        }

        // Reached only if the loop ends without returning or throwing; the last captured
        // error is preferred over the generic one.
        throw lastError ?: IllegalStateException("Short EPG request failed")
    }
}
