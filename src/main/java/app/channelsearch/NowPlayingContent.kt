/*
 * Draws the inside of a channel card: logo, channel title and, when a current program exists, that
 * program's title, a time-left label and a progress bar. Both the label and the bar compare
 * focusControl with the program's start and end times. focusControl is treated as milliseconds,
 * since the time left is divided by 60000 to get minutes. With no current program, one line shows
 * either loading text when activeChannel is set or the channel's subtitle.
 */
package app.channelsearch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.model.Channel
import app.ui.ChannelLogo
import app.ui.showProgressBar as ProgressBar
import kotlin.math.ceil

/**
 * Renders the now-playing card content for a channel.
 * Shows: channel logo, title, current program title,
 * remaining time, and progress bar.
 */
class NowPlayingContent(val program: Channel, val title: String, val focusControl: Long, val activeChannel: Boolean) {

    @Composable
    fun BoxScope.Content() {
        // The same 6.dp serves as the row's horizontal padding and as the gap between the program
        // title and the time label.
        val layoutParams = 6.dp
        Row(
            modifier = Modifier.align(Alignment.CenterStart).fillMaxWidth().padding(horizontal = layoutParams, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ChannelLogo(program.logoUrl, program.name, program.isFavorite, null, 42)
            Spacer(Modifier.width(8.dp))
            // Weight 1 lets the text column take all the width left after the 42-size logo and the
            // 8.dp spacer.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium
                )
                val current = program.currentProgram
                if (current != null) {
                    val end = current.endTime
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(layoutParams),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weighted so a long program title shrinks and ellipsizes, while the time
                        // label keeps its full width.
                        Text(
                            current.title,
                            Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall
                        )
                        // Clamped at 0, so a program already past its end shows "Ending" instead
                        // of a negative time.
                        val remaining = (end - focusControl).coerceAtLeast(0L)
                        val label = if (remaining <= 0L) {
                            "Ending"
                        } else {
                            // Partial minutes round up. For example, 90,001 ms left gives 1.50002,
                            // which rounds up to 2 and shows "2m left", so the label never shows
                            // 0m while time remains.
                            val minutes = ceil(remaining / 60000.0).toInt().coerceAtLeast(1)
                            // From 60 minutes up the label splits into hours. For example, 125
                            // minutes gives 2 and 5, shown as "2h 5m left", and 120 minutes shows
                            // "2h left".
                            if (minutes >= 60) {
                                val hours = minutes / 60
                                val rest = minutes % 60
                                if (rest == 0) "${hours}h left" else "${hours}h ${rest}m left"
                            } else {
                                "${minutes}m left"
                            }
                        }
                        Text(
                            label,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.85f),
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    val start = current.startTime
                    // Elapsed fraction clamped to 0..1. For example, start 1,000,000, end
                    // 1,600,000 and focusControl 1,300,000 give 300,000 / 600,000 = 0.5. When end
                    // is not after start the bar shows 0, so a zero or negative span is never
                    // divided by.
                    val progress = if (end > start) ((focusControl - start).toFloat() / (end - start)).coerceIn(0f, 1f) else 0f
                    Spacer(Modifier.height(2.dp))
                    ProgressBar(progress, Modifier.fillMaxWidth())
                } else {
                    // activeChannel takes priority, so the channel's subtitle only shows when it
                    // is false.
                    Text(
                        if (activeChannel) "Loading guide..." else program.subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
