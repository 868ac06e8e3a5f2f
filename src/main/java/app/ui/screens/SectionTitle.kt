package app.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import app.ui.SectionHeader

/** A section's title with its icon, padded at the start, top and end (no bottom padding). */
@Composable
fun SectionTitle(
    title: String,
    icon: ImageVector,
    startPadding: Dp,
    topPadding: Dp,
    endPadding: Dp,
    modifier: Modifier?,
) = SectionHeader(title, (modifier ?: Modifier).padding(start = startPadding, top = topPadding, end = endPadding), icon)
