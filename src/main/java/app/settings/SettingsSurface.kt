/*
 * Draws two kinds of list row. SettingsSurface shows a category icon and name, with colours
 * switched by isSelected. EpisodeSurface shows a numbered badge, a label, an optional subtitle and
 * description, and a trailing icon. A progress bar is added under the episode row when saved
 * resume data gives a nonzero fraction. The resume data comes from the repository's shared map,
 * read under its lock after loadResumePositions, so progress is recomputed on every composition.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog.CatalogRepository
import app.model.EpisodeInfo
import app.model.SettingsCategory
import app.theme.BadgeBackground
import app.ui.showProgressBar

@Composable
fun SettingsSurface(
    categoryIcons: Map<String, ImageVector>,
    item: SettingsCategory,
    isSelected: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fallback vector is used when categoryIcons has no entry for the category id. Selected
        // rows use inverseOnSurface for both icon and text; other rows use onSurfaceVariant for
        // the icon and onSurface for the text.
        Icon(
            imageVector = categoryIcons[item.categoryId] ?: n1.d_2.z(),
            contentDescription = item.name,
            tint = if (isSelected) MaterialTheme.colorScheme.inverseOnSurface else MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            text = item.name,
            color = if (isSelected) MaterialTheme.colorScheme.inverseOnSurface else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

@Composable
fun EpisodeSurface(
    episode: EpisodeInfo,
    isSelected: Boolean,
    label: String
) {
    // This runs on every composition of the row, before the map is read.
    CatalogRepository.loadResumePositions()
    // Watched fraction from the saved resume position, 0 when none is known.
    val progress = synchronized(CatalogRepository.resumeLock) {
        // Resume entries are keyed by "ep_" plus the episode id, so id 42 looks up "ep_42".
        val resume = CatalogRepository.resumePositions["ep_" + episode.id]
        // The positive-duration check guards the division. For example, position 30000 over
        // duration 120000 gives 0.25, while a position past the duration clamps to 1.
        if (resume != null && resume.duration > 0L) {
            (resume.position.toFloat() / resume.duration).coerceIn(0f, 1f)
        } else {
            0f
        }
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 999dp corner radius is more than half of 40dp, so the badge clips to a circle. It
            // is tinted primary at 22% alpha when selected and BadgeBackground otherwise.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(
                        if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.22f) else BadgeBackground
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = episode.number.toString(),
                    color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // Weight 1 gives this column the width left after the badge and trailing icon, so long
            // text ellipsizes instead of pushing the icon off.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The label's weight leaves room beside it for the Resume pill on the selected
                    // row.
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall
                    )
                    // The pill depends only on selection, not on whether any progress exists.
                    if (isSelected) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.22f))
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                        ) {
                            Text(
                                text = "Resume",
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
                // Blank subtitles are skipped, so the row takes no space for them.
                if (episode.subtitle.isNotBlank()) {
                    Text(
                        text = episode.subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The description has no maxLines or overflow, so it can wrap and make the row
                // taller.
                if (episode.description.isNotBlank()) {
                    Text(
                        text = episode.description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
            // The trailing icon is decorative (no content description) and is tinted primary when
            // the row is selected.
            Icon(
                imageVector = c9.p_2.H(),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // The bar sits in the outer Column below the padded Row and is drawn only for a fraction
        // above zero.
        if (progress > 0f) {
            showProgressBar(progress, Modifier.fillMaxWidth())
        }
    }
}
