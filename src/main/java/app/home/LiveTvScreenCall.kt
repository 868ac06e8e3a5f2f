package app.home

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.ui.ItemPresentation

/**
 * LiveTvScreen as NavComposable's last case calls it (no route builds that case), with an item
 * presentation and a brush; it draws nothing.
 */
fun LiveTvScreen(presentation: ItemPresentation, brush: Brush, modifier: Modifier?, composer: Composer, changed: Int) = Unit
