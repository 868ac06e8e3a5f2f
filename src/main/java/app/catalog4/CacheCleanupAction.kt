/*
 * Provides function objects that either run one SQLite statement against a detail cache or EPG
 * table on the connection given as `arg`, or draw a spinner into a DrawScope. The secondary
 * constructor with a key and cutoff takes its kind from the caller: 0 counts channels that have
 * programs ending after the cutoff, 1 prunes series details and 2 prunes movie details saved
 * before it. The color constructor always uses kind 3, the drawing branch. Each query binds the
 * key as parameter 1 and the cutoff as parameter 2, steps once and closes the statement in a
 * finally block, so the statement is released even when binding or stepping throws.
 */
package app.catalog4

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.sqlite.SQLiteConnection

// Detail-cache queries keyed by connection and time, plus the loading spinner drawing.
class CacheCleanupAction private constructor(
    private val kind: Int,
    private val value: Long,
    private val target: Any?,
) : (Any?) -> Any? {

    /**
     * The unsigned packed color bits are stored in `value` as a Long; the drawing branch turns
     * them back with toULong, and this round trip keeps every bit.
     */
    constructor(color: Color, rotation: State<Float>) : this(3, color.value.toLong(), rotation)

    constructor(connectionKey: String?, cutoffMillis: Long, kind: Int) : this(kind, cutoffMillis, connectionKey)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val connectionKey = target as String?
                val statement = (arg as SQLiteConnection)
                    .prepare("\n        SELECT COUNT(DISTINCT channelId) FROM epg_programs\n        WHERE connectionKey = ?\n        AND endTime > ?\n        ")
                try {
                    // A null key is bound as SQL NULL, and `connectionKey = NULL` is never true in
                    // SQL, so a null key matches no rows.
                    if (connectionKey == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, connectionKey)
                    }
                    statement.bindLong(2, value)
                    // The row's count is narrowed from Long to Int; null is returned only when no
                    // row comes back or the column is NULL.
                    return if (statement.step() && !statement.isNull(0)) statement.getLong(0).toInt() else null
                } finally {
                    statement.close()
                }
            }
            1 -> {
                val connectionKey = target as String?
                val statement = (arg as SQLiteConnection)
                    .prepare("DELETE FROM catalog_series_details WHERE connectionKey = ? AND savedAtMillis < ?")
                try {
                    if (connectionKey == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, connectionKey)
                    }
                    statement.bindLong(2, value)
                    // A single step runs the DELETE; how many rows were removed is not read, and
                    // the branch returns Unit.
                    statement.step()
                } finally {
                    statement.close()
                }
            }
            2 -> {
                val connectionKey = target as String?
                val statement = (arg as SQLiteConnection)
                    .prepare("DELETE FROM catalog_movie_details WHERE connectionKey = ? AND savedAtMillis < ?")
                try {
                    if (connectionKey == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, connectionKey)
                    }
                    statement.bindLong(2, value)
                    statement.step()
                } finally {
                    statement.close()
                }
            }
            else -> {
                val rotation = target as State<Float>
                val scope = arg as DrawScope
                // The 2.dp stroke width is converted to pixels with the scope's own density, and
                // the ends are rounded.
                val stroke = Stroke(width = with(scope) { 2.dp.toPx() }, cap = StrokeCap.Round)
                val color = Color(value.toULong())
                // A full circle at a quarter of the color's alpha draws the faint track under the
                // moving arc.
                scope.drawArc(
                    color = color.copy(alpha = 0.25f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = stroke,
                )
                // A 270-degree arc starts at the current rotation. For example, rotation 90 covers
                // 90 through 360 degrees, with Compose measuring angles clockwise from the 3
                // o'clock position.
                scope.drawArc(
                    color = color,
                    startAngle = rotation.value,
                    sweepAngle = 270f,
                    useCenter = false,
                    style = stroke,
                )
            }
        }
        return Unit
    }
}
