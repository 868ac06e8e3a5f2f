/*
 * Draws one program cell of a TV guide row: a full-width background colored by whether the program
 * is live, ended or upcoming at nowEpochMs, with a text box inset by leftPx and rightPx. The width
 * of that inset box drives the rest of the layout. It chooses the padding and text style, decides
 * whether the start–end time line appears, and hides the text entirely at zero width. The
 * top-level regex, formatter and zone are created once and shared by every call.
 */
@file:JvmName("TimeRangeCardKt")

package app.ui2

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.model.Program
import app.theme.AppColors as ColorPalette
import app.theme.Dimens

/**
 * Matches any run of whitespace, including newlines and tabs, so a multi-line title collapses onto
 * one line.
 */
val whitespaceRegex = Regex("\\s+")
/**
 * Twelve-hour hours with no AM/PM marker; the locale and the zone below are read once, so later
 * changes to the device defaults are not picked up.
 */
val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm", Locale.getDefault())
val systemZone: ZoneId = ZoneId.systemDefault()

/**
 * Draws one program's cell in a guide row; leftPx and rightPx trim the visible text box inside the
 * full-width background.
 */
@Composable
fun drawTimeRow(
    program: Program,
    rowWidthDp: Float,
    nowEpochMs: Long,
    isFocused: Boolean,
    leftPx: Float,
    rightPx: Float,
    modifier: Modifier = Modifier
) {
    // The end time is exclusive: with start 1000, end 2000 and now 2000, hasEnded is true and
    // isLive is false.
    val hasEnded = program.endTime <= nowEpochMs
    val isLive = program.startTime <= nowEpochMs && program.endTime > nowEpochMs
    // A program that starts after now is neither live nor ended, so it falls through to the
    // upcoming color.
    val containerColor = remember(isLive, hasEnded) {
        when {
            isLive -> ColorPalette.LiveProgram
            hasEnded -> ColorPalette.PastProgram
            else -> ColorPalette.UpcomingProgram
        }
    }
    val contentColor = remember(containerColor) {
        // Dark backgrounds get white text and light ones black; 0.5 is the luminance cutoff.
        if (containerColor.luminance() < 0.5f) Color.White else Color.Black
    }
    val secondaryContentColor = remember(contentColor) {
        contentColor.copy(alpha = 0.82f)
    }
    // Collapse runs of whitespace; fall back to the description, then to a placeholder.
    val label = remember(program.title, program.description) {
        // For example, the title "  News\n Hour " becomes "News Hour"; if both the title and the
        // description are blank after trimming, the placeholder text is used.
        whitespaceRegex.replace(program.title, " ").trim().ifBlank {
            whitespaceRegex.replace(program.description, " ").trim().ifBlank { null } ?: "Program unavailable"
        }
    }
    val density = LocalDensity.current
    val widthPx = with(density) { rowWidthDp.dp.toPx() }
    val rowGeometry = remember(leftPx, rightPx, widthPx, density) {
        // Worked case with widthPx 300: leftPx 50 and rightPx 400 give startPx 50 and a right trim
        // capped at 250, so endPx is 50 and the box width is 0. A negative leftPx clamps to 0.
        val startPx = leftPx.coerceIn(0f, widthPx)
        val safeEndPx = widthPx - rightPx.coerceIn(0f, widthPx - startPx)
        val endPx = maxOf(safeEndPx, startPx)
        val boxWidthDp = with(density) { (endPx - startPx).coerceAtLeast(0f).toDp() }
        val offsetDp = with(density) { startPx.toDp() }
        // Width bands: a 90dp box is not narrow but is ultra compact, and at 90dp the time line is
        // hidden; the time line appears from 98dp and the larger text style from 132dp.
        val isNarrow = boxWidthDp < 86.dp
        Triple(boxWidthDp, offsetDp, isNarrow)
    }
    val boxWidthDp = rowGeometry.first
    val leftOffsetDp = rowGeometry.second
    val isNarrow = rowGeometry.third
    val ultraCompact = boxWidthDp < 132.dp
    val showTimeRange = boxWidthDp >= 98.dp
    // Narrow boxes trade horizontal padding for vertical padding: 6 and 6 instead of 8 and 4.
    val horizontalPadding = if (isNarrow) 6 else 8
    val verticalPadding = if (isNarrow) 6 else 4
    val borderColor = when {
        isLive -> MaterialTheme.colorScheme.primary.copy(alpha = 0.28f)
        isFocused -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
        else -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
    }
    val focusOverlayColor = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
    } else {
        Color.Transparent
    }
    val shape = RectangleShape
    // A border is drawn only for a live or focused cell, and the live color takes priority when
    // both apply.
    val borderModifier = if (!isLive && !isFocused) {
        Modifier
    } else {
        Modifier.border(1.dp, borderColor, shape)
    }
    // The background always spans the full row width at the fixed guide row height, whatever the
    // trims are.
    Box(
        modifier = Modifier
            .width(rowWidthDp.dp)
            .height(Dimens.GuideRowHeight)
            .background(containerColor, shape)
            .then(borderModifier)
    ) {
        // A zero-width inset box, such as a cell trimmed from both sides, shows no text at all.
        if (boxWidthDp > 0.dp) {
            // The offset shifts the text box to startPx, so the text begins at the left trim
            // rather than at the cell's own edge.
            Box(
                modifier = Modifier
                    .offset(x = leftOffsetDp)
                    .width(boxWidthDp)
                    .fillMaxHeight()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = horizontalPadding.dp, vertical = verticalPadding.dp)
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.CenterStart),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = label,
                            color = contentColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = if (ultraCompact) {
                                MaterialTheme.typography.bodySmall
                            } else {
                                MaterialTheme.typography.bodyMedium
                            }
                        )
                        if (showTimeRange) {
                            // Both times are converted in the system zone; for example, 13:05 to
                            // 14:30 becomes "1:05 - 2:30".
                            val timeLabel = remember(program.startTime, program.endTime) {
                                val start = Instant.ofEpochMilli(program.startTime).atZone(systemZone).toLocalTime()
                                val end = Instant.ofEpochMilli(program.endTime).atZone(systemZone).toLocalTime()
                                start.format(timeFormatter) + " - " + end.format(timeFormatter)
                            }
                            Text(
                                text = timeLabel,
                                color = secondaryContentColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
        }
        // The overlay is drawn last, so its translucent tint covers the background and the text of
        // the whole cell.
        if (isFocused) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(focusOverlayColor, shape)
            )
        }
    }
}
