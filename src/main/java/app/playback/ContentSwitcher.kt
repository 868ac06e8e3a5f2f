/*
 * Emits one layout node directly through the Composer rather than calling Box, then fills it with
 * either programInfo or seekBarPanel. The node's modifier starts with fillMaxWidth, goes through a
 * call that takes the Brush held in modifier, and is then passed to padded with 24f and
 * AppDimens.panelVerticalPadding. Its measure policy is a top-start box policy. The file-level
 * suppressions and opt-ins allow calls to Compose members that are not public API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.playback

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import app.model.Channel as MediaItem
import app.theme.AppDimens

class ContentSwitcher(
    val modifier: Brush,
    val showError: Boolean,
    val background: MediaItem,
    val errorState: () -> Long,
    val onDismiss: () -> Long,
    val onRetry: (Long) -> Unit,
    val onSelect: FocusRequester,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    /**
     * Draws a full-width padded box that shows either the programme info or the seek bar, depending on
     * showError.
     */
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val boxModifier = padded(
            androidx.compose.foundation.a.a(
                Modifier.fillMaxWidth(1.0f),
                this.modifier,
                null,
                6
            ),
            24f,
            AppDimens.panelVerticalPadding
        )
        // With false, the box does not pass its minimum constraints on to the child it holds.
        val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)

        // Box node
        val keyHash = composer.compoundKeyHash
        val locals = composer.currentCompositionLocalMap
        val materialized = composer.materialize(boxModifier)
        val constructor = ComposeUiNode.Constructor
        composer.startReusableNode()
        // The first composition creates the node, and later passes reuse it through useNode. The
        // Updater calls below push only the values that changed.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is kept in a remembered slot and reaches the node only on insertion or when
        // it differs from the stored copy.
        if (composer.inserting || composer.rememberedValue() != keyHash) {
            composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        // When showError (the channel is live) is true, the programme now on for background is shown.
        // When it is false, the seek bar is shown with the position, duration, seek and focus handlers.
        if (showError) {
            // Each branch has its own replace-group key, so a flip of showError discards the other
            // branch's slots instead of matching them by position.
            composer.startReplaceGroup(658025894)
            programInfo(this.background, composer, 0)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(658112260)
            seekBarPanel(this.errorState, this.onDismiss, this.onRetry, this.onSelect, composer, 0)
            composer.endReplaceGroup()
        }
        // Closes the node opened by startReusableNode, so the chosen branch's output becomes its
        // children; without this end the groups are left unbalanced.
        composer.endNode()
    }
}
