/*
 * Two stateless helpers for short EPG replies. parseDate turns text into epoch millis by trying a
 * shared list of formatters. clean decodes base64 text only when it is well-formed and the bytes
 * are valid UTF-8. Both trim their input, and neither throws on bad text.
 */
package app.util

import app.catalog4.TimestampParsing
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

/** Text and time helpers for the provider's short EPG replies. */
object CursorUtil {
    /**
     * A date-time in one of [TimestampParsing.DATE_TIME_FORMATTERS], tried in list order, as epoch
     * millis; a time without an offset is read in the device zone. Null for blank or unknown text.
     */
    @JvmStatic
    fun parseDate(text: String?): Long? {
        val value = text?.trim().orEmpty()
        if (value.isEmpty()) return null
        for (formatter in TimestampParsing.DATE_TIME_FORMATTERS) {
            formatter as DateTimeFormatter
            // Each parse attempt is wrapped so that a failure moves on to the next one. The offset
            // form is tried before the local form, so text that carries an offset keeps it instead
            // of being read in the device zone.
            runCatching { return OffsetDateTime.parse(value, formatter).toInstant().toEpochMilli() }
            runCatching {
                return LocalDateTime.parse(value, formatter).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            }
        }
        return null
    }

    /**
     * Xtream servers send short-EPG titles and descriptions base64-encoded; text made only of
     * base64 characters (with a length that is a multiple of 4) and decoding to valid UTF-8 is
     * decoded, anything else is kept. The result is trimmed.
     */
    @JvmStatic
    fun clean(text: String?): String {
        val value = text?.trim().orEmpty()
        // The cheap length check comes first. For example, "abc" (3 characters) is returned as it
        // is without reaching the decoder.
        if (value.isEmpty() || value.length % 4 != 0) return value
        // Characters with a code of 128 or more are rejected before the table lookup, so only
        // codes below 128 are used as indexes into VALID_BASE64_CHARS.
        if (value.any { it.code >= 128 || !TimestampParsing.VALID_BASE64_CHARS[it.code] }) return value
        return runCatching {
            // REPORT makes bad bytes throw instead of being replaced. Plain text that looks like
            // base64 but decodes to invalid UTF-8 therefore falls back to the original through
            // getOrDefault.
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(Base64.getDecoder().decode(value)))
                .toString()
                .trim()
        }.getOrDefault(value)
    }
}
