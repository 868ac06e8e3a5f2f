/*
 * Fetches the provider's list actions through an injected request function and maps each JSON
 * array element to an XtreamCategory or XtreamStream. fetchArray does the shared work: it makes
 * the request, rejects bodies that are not arrays and drops elements that are not objects. text
 * normalises every field read, so absent, JSON null and blank values all look the same. Elements
 * without an id are skipped rather than failing the whole list.
 */
package app.xtream

import app.catalog4.ProviderConfig
import app.catalog4.XtreamCategory
import app.catalog4.XtreamMalformedPayloadException
import app.catalog4.XtreamStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** One of the category lists (`get_live_categories`, ...), ids and names as the provider sent them. */
fun fetchCategories(
    config: ProviderConfig,
    action: String,
    useCache: Boolean,
    request: (ProviderConfig, String?, Map<String, String>, Boolean) -> Any?,
): List<XtreamCategory> =
    fetchArray(config, action, useCache, request).mapNotNull { item ->
        val id = item.text("category_id") ?: return@mapNotNull null
        // A missing name becomes an empty string, whereas a missing id has already dropped the
        // element.
        XtreamCategory(id = id, name = item.text("category_name").orEmpty())
    }

/** One of the stream lists (`get_live_streams`, `get_vod_streams`, `get_series`). */
fun fetchStreams(
    config: ProviderConfig,
    action: String,
    useCache: Boolean,
    request: (ProviderConfig, String?, Map<String, String>, Boolean) -> Any?,
): List<XtreamStream> =
    fetchArray(config, action, useCache, request).mapNotNull { item ->
        // Series carry series_id where channels and movies carry stream_id.
        val id = item.text("stream_id") ?: item.text("series_id") ?: return@mapNotNull null
        // Alternate keys cover the different list shapes: cover for stream_icon, releaseDate for
        // year and episode_run_time for duration. The first non-blank value wins.
        XtreamStream(
            streamId = id,
            name = item.text("name").orEmpty(),
            number = item.text("num"),
            icon = item.text("stream_icon") ?: item.text("cover").orEmpty(),
            epgChannelId = item.text("epg_channel_id").orEmpty(),
            categoryId = item.text("category_id").orEmpty(),
            plot = item.text("plot").orEmpty(),
            genre = item.text("genre").orEmpty(),
            year = item.text("year") ?: item.text("releaseDate"),
            rating = item.text("rating"),
            rating5 = item.text("rating_5based"),
            added = item.text("added"),
            lastModified = item.text("last_modified"),
            containerExtension = item.text("container_extension"),
            duration = item.text("duration") ?: item.text("episode_run_time").orEmpty(),
        )
    }

// A body that is not a JSON array (an object or text) is a malformed payload for a list action.
private fun fetchArray(
    config: ProviderConfig,
    action: String,
    useCache: Boolean,
    request: (ProviderConfig, String?, Map<String, String>, Boolean) -> Any?,
): List<JSONObject> {
    // No extra params are sent. A null answer becomes an empty body, which JSONArray rejects, so
    // it is also reported as a malformed payload.
    val body = request(config, action, emptyMap(), useCache)?.toString().orEmpty()
    val array = try {
        JSONArray(body)
    } catch (e: JSONException) {
        throw XtreamMalformedPayloadException(action, body, e)
    }
    // optJSONObject gives null for an element that is not an object. For example, `[1,
    // {"stream_id":5}]` keeps one object.
    return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
}

// Text of a string or number field; null when absent, JSON null or blank.
private fun JSONObject.text(key: String): String? =
    if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() }
