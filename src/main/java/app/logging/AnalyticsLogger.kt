/*
 * Builds log lines as strings, numbered by a global counter. formatEvent produces the same result
 * as format.
 */
package app.logging

import java.util.concurrent.atomic.AtomicLong

/**
 * The app's one log-line formatter: "category.event #seq key=value ...", logged by callers under the
 * tag "AppFlow". The sequence number orders lines across threads.
 */
object AnalyticsLogger {
    @JvmField
    val sequence = AtomicLong()

    @JvmStatic
    fun format(category: String, event: String, vararg fields: Pair<String, Any?>?): String =
        buildString {
            // incrementAndGet makes the first line #1 and gives every call its own number, even
            // across threads.
            append(category).append('.').append(event).append(" #").append(sequence.incrementAndGet())
            for (field in fields) {
                // Null pairs are skipped, and a null value prints as "null". For example,
                // format("player", "start", "id" to 7, null) gives "player.start #1 id=7".
                if (field != null) append(' ').append(field.first).append('=').append(field.second)
            }
        }

    @JvmStatic
    fun formatEvent(category: String, event: String, vararg fields: Pair<String, Any?>?): String =
        format(category, event, *fields)
}
