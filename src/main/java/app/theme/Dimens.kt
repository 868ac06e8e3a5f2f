/*
 * Collects fixed layout sizes as Dp values in two objects, plus top-level aliases. Several names
 * share a base value, such as GuideRowHeight with rowHeight and rowHeaderWidth with
 * channelColumnWidth, so changing the base changes the alias too. horizontal and vertical are
 * exposed as JVM static getters named getHorizontal and getVertical.
 */
package app.theme

import androidx.compose.ui.unit.dp

/** Screen layout sizes. */
object Dimens {
    val screenPadding = 24.dp
    val screenHorizontalPadding = 48.dp
    val railCollapsedWidth = 72.dp
    val railExpandedWidth = 220.dp
    val railGap = 16.dp
    val wideTileWidth = 240.dp
    val portraitTileWidth = 140.dp
    val rowItemSpacing = 16.dp
    val rowHeight = 64.dp
    val GuideRowHeight = rowHeight
    val channelColumnWidth = 220.dp
    val rowHeaderWidth = channelColumnWidth
    val baseSpacing = 8.dp
    val borderWidth = 2.dp
    val seekIndicatorSize = 48.dp
    @get:JvmStatic @get:JvmName("getHorizontal")
    val horizontal = 16.dp
    @get:JvmStatic @get:JvmName("getVertical")
    val vertical = 8.dp
}

/** Sizes of controls. */
object AppDimens {
    val focusBorderWidth = 2.dp
    val compactBarHeight = 3.dp
    val panelVerticalPadding = 24.dp
}

val FocusBorderWidth = AppDimens.focusBorderWidth
val ProgressBarHeight = 4.dp
