/*
 * Shared lookup data for parsing: four date-time patterns and an ASCII table that marks the Base64
 * alphabet, both built once in the static initializer.
 */
package app.catalog4;

import java.time.format.DateTimeFormatter;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class TimestampParsing {
    public static final boolean[] VALID_BASE64_CHARS;
    public static final List DATE_TIME_FORMATTERS;

    static {
        // The patterns cover times with seconds, without seconds, with a T separator, and with
        // milliseconds plus a zone offset.
        DATE_TIME_FORMATTERS = CollectionsKt.listOf(new DateTimeFormatter[]{DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), DateTimeFormatter.ofPattern("yyyy-MM-dd\'T\'HH:mm:ss"), DateTimeFormatter.ofPattern("yyyy-MM-dd\'T\'HH:mm:ss.SSSX")});
        // Indexed by character code, so only codes below 128 may be looked up; any higher code is
        // out of range.
        boolean[] chars = new boolean[128];
        for(char c = 'A'; c <= 'Z'; ++c) {
            chars[c] = true;
        }
        for(char c = 'a'; c <= 'z'; ++c) {
            chars[c] = true;
        }
        for(char c = '0'; c <= '9'; ++c) {
            chars[c] = true;
        }
        // '+', '/' and the padding '='
        chars[43] = true;
        chars[47] = true;
        chars[61] = true;
        VALID_BASE64_CHARS = chars;
    }
}
