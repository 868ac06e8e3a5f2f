/*
 * Helpers for XMLTV guide loading: parsing XMLTV timestamps, clipping text for stored fields,
 * reporting parse progress against the fixed 70,000-row ceiling, and deciding which HTTP failures
 * are retryable.
 */
package app.catalog4

import android.util.Log
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The XMLTV and retry helpers, by the name their callers use. */
object XmltvUtil {
val xmltvZonedFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z")
val xmltvFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
val backoffDelaysMillis = longArrayOf(2_000L, 5_000L, 10_000L)

/** Collapses whitespace runs and clips the text to [maxLength] characters, dropping trailing whitespace. */
fun truncateAtWord(maxLength: Int, input: String): String {
    // Example: "a   b c" with maxLength 2 normalizes to "a b c", is cut to "a " and returns "a".
    val normalized = input.replace(Regex("\\s+"), " ").trim()
    if (normalized.length <= maxLength) return normalized
    val slice = normalized.take(maxLength)
    return slice.trimEnd()
}

fun logParseProgress(
    scanned: Int,
    matched: Int,
    stored: Int,
    capped: Boolean,
    progressListener: (GuideLoadProgress) -> Unit
) {
    // Fills only the parse fields, so bytes read and content length keep their defaults. The
    // 70,000 here mirrors the cap in XmltvParser.
    Log.i("GuideBackend", "EPG_XMLTV_PARSE_PROGRESS scanned=$scanned matched=$matched stored=$stored max=70000 capped=$capped")
    progressListener(
        GuideLoadProgress(
            phase = "parse",
            parsedPrograms = scanned,
            storedPrograms = stored,
            maxStoredPrograms = 70_000,
            capped = capped
        )
    )
}

fun isRetryableHttpError(error: Throwable): Boolean {
    // Only XtreamRequestException carries a status, so any other throwable, or a null status, is
    // not retried. The retryable codes are 429, 500 through 504, 520, 522 and 524.
    val statusCode = (error as? XtreamRequestException)?.statusCode ?: return false
    return statusCode == 520 ||
        statusCode == 522 ||
        statusCode == 524 ||
        statusCode == 429 ||
        statusCode in 500..504
}

fun String.parseXmltvTime(): Long? {
    val raw = trim()
    // The first 14 characters are read as yyyyMMddHHmmss, and the rest, such as "+0200", as the
    // offset.
    if (raw.length < 14) return null
    val prefix = raw.take(14)
    val timezone = raw.drop(14).trim()
    if (timezone.isNotBlank()) {
        // The return inside runCatching leaves the function on success. A bad offset is swallowed,
        // and the time is then read as local time instead.
        runCatching {
            return OffsetDateTime.parse("$prefix $timezone", xmltvZonedFormat).toInstant().toEpochMilli()
        }
    }
    // Without a usable offset, the time is taken in the device's default zone. A malformed prefix
    // gives null.
    return runCatching {
        LocalDateTime.parse(prefix, xmltvFormat)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }.getOrNull()
}
}
