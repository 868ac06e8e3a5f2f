/*
 * Renders one ActionButton. It passes content in the slot that MediaItemContent fills with its
 * click handlers, takes its focus from focusRequester and shows SelectionContent built from
 * visible. Its colours come from buttonColors, given in this order: white at 0.15 alpha, plain
 * white twice, AppColors.focusedContent, white at 0.85 alpha, then focusedContent again.
 */
package app.playback

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import app.ui.TvMaterialCalls
import app.ui2.rememberComposableLambda
import app.components.ActionButton
import app.controls.SelectionContent
import app.theme.AppColors

class FadeOverlay(
    val focusRequester: FocusRequester,
    val content: () -> Unit,
    val visible: Boolean,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val white = Color.White
        val dimWhite = white.copy(alpha = 0.15f)
        val focusedContent = AppColors.focusedContent
        val colors = TvMaterialCalls.buttonColors(dimWhite, white, white, focusedContent, white.copy(alpha = 0.85f), focusedContent, composer, 192)
        val focusModifier = Modifier.focusRequester(focusRequester)
        // Here SelectionContent gets 1 and visible, while MediaItemContent builds it with 2 and
        // selected.
        val composableLambda = rememberComposableLambda(-1068631903, SelectionContent(1, visible), composer)
        ActionButton(content, focusModifier, colors, composableLambda, composer, 0, 892)
    }
}
